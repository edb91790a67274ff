package app.codec;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pdfmodel.PdfFilterParams;

/**
 * Decodes run-length data. Encoding only logs a warning and writes nothing.
 */
final class RunLengthDecodeFilter extends StreamFilter {
    /**
     * {@inheritDoc}
     */
    @Override
    public DecodeResult decode(InputStream input, OutputStream decoded, PdfFilterParams parameters, int index)
            throws IOException {
        // 128 bytes holds the longest literal run, which is a length byte of 127 plus 1.
        byte[] buffer = new byte[128];
        int dupAmount;
        while ((dupAmount = input.read()) != -1) {
            // A length byte of 128 ends decoding even if more input follows.
            if (dupAmount == 128) {
                // #eod marking no more data to be read
                break;
            } else if (dupAmount <= 127) {
                // #copy read the next dupAmount + 1 bytes as they are
                int totalBytesToCopy = dupAmount + 1;
                while (totalBytesToCopy > 0) {
                    // Short reads are allowed, and the loop continues until the run is complete.
                    int bytesRead = input.read(buffer, 0, totalBytesToCopy);
                    if (bytesRead == -1) {
                        // end of data before all bytes of the run were read
                        break;
                    }
                    decoded.write(buffer, 0, bytesRead);
                    totalBytesToCopy -= bytesRead;
                }
            } else {
                // (257 - dupAmount) duplicates of the next byte
                int dupByte = input.read();
                if (dupByte == -1) {
                    // end of data before the byte to repeat
                    break;
                }
                // For example, a length byte of 255 gives 2 copies and 129 gives 128 copies.
                int dupCount = 257 - dupAmount;
                for (int i = 0; i < dupCount; i++) {
                    decoded.write(dupByte);
                }
            }
        }
        // The parameters are passed back unchanged.
        return new DecodeResult(parameters);
    }

    @Override
    protected void encode(InputStream input, OutputStream encoded, PdfFilterParams params) throws IOException {
        Log.w("PdfBox-Android", "RunLengthDecodeFilter.encode is not implemented yet, skipping this stream.");
    }
}
