/*
 * Copies a stream through a 4 KB buffer until the end and counts the bytes; neither stream is
 * closed or flushed.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {
    private StreamCopier() {
    }

    /**
     * Copies everything left in the input to the output and returns the number of bytes copied.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        // read returns -1 only at end of stream, and each chunk is written before the next read.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
