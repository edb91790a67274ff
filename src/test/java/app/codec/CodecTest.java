/*
 * Tests PredictorDecoder.applyPredictor and RunLengthDecodeFilter.decode. The helpers build inputs
 * from int literals, each truncated to a byte, so 254 or 0xFF stand for unsigned byte values.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;
import pdfmodel.PdfFilterParams;

public class CodecTest {

    /**
     * Runs applyPredictor over a stream of in and returns everything it wrote.
     */
    private static byte[] predict(int predictor, int colors, int bits, int columns, int... in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PredictorDecoder.applyPredictor(predictor, colors, bits, columns, new ByteArrayInputStream(bytes(in)), out);
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // The byte cast keeps the low 8 bits: 200 becomes -56, which reads back as 200 unsigned.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /**
     * In the PNG case, Sub gives 5, 5+6=11, 11+7=18, and Up adds the row above to give 6, 12, 19.
     * Average adds floor((left+up)/2), giving 3+3=6, 5+(6+12)/2=14 and 6+(14+19)/2=22. Paeth picks
     * up each time, giving 1+6=7, 1+14=15 and 1+22=23.
     */
    @Test
    public void tiffAndPngPredictorsDecodeRows() throws IOException {
        // TIFF 2, RGB 8 bit, 2 pixels a row: each sample adds the one a pixel to its left
        assertArrayEquals(bytes(10, 20, 30, 11, 22, 33), predict(2, 3, 8, 2, 10, 20, 30, 1, 2, 3));
        // PNG rows, each led by its tag: None, Sub, Up, Average, Paeth (1 colour, 8 bit, 3 columns)
        assertArrayEquals(bytes(5, 6, 7, 5, 11, 18, 6, 12, 19, 6, 14, 22, 7, 15, 23),
                predict(15, 1, 8, 3, 0, 5, 6, 7, 1, 5, 6, 7, 2, 1, 1, 1, 3, 3, 5, 6, 4, 1, 1, 1));
        // Predictor 1 means no prediction, so the bytes come out unchanged.
        assertArrayEquals(bytes(1, 2, 3), predict(1, 1, 8, 3, 1, 2, 3));
    }

    /**
     * In the 16-bit case, bytes FF FF and 00 02 are the samples 0xFFFF and 0x0002, read high byte
     * first. In the 1-bit case, each 1 flips the previous decoded bit, giving 1,0,1,0 and so on.
     * The first byte's last bit is 0, so the second byte starts with 1 again.
     */
    @Test
    public void tiffPredictorWrapsWithinTheComponent() throws IOException {
        // 16 bit: 0xFFFF + 0x0002 keeps the low 16 bits
        assertArrayEquals(bytes(0xFF, 0xFF, 0x00, 0x01), predict(2, 1, 16, 2, 0xFF, 0xFF, 0x00, 0x02));
        // 1 bit: each bit is xor-ed with the decoded bit before it, across the byte boundary
        assertArrayEquals(bytes(0xAA, 0xAA), predict(2, 1, 1, 16, 0xFF, 0xFF));
        // 4 bit packed: 0xF + 0x2 wraps to 0x1 inside its nibble, then 0x2 + 0x1, 0x1 + 0x3
        assertArrayEquals(bytes(0xF1, 0x34), predict(2, 1, 4, 4, 0xF2, 0x21));
    }

    /**
     * Run-length bytes 0 to 127 copy the next n+1 bytes, 129 to 255 repeat the next byte 257-n
     * times, and 128 ends the data. The filter returns the very params object it received.
     */
    @Test
    public void runLengthDecodesLiteralAndRepeatedRuns() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfFilterParams params = new PdfFilterParams();
        DecodeResult result = new RunLengthDecodeFilter().decode(
                new ByteArrayInputStream(bytes(2, 'a', 'b', 'c', 254, 'x', 128, 0, 'z')), out, params, 0);
        // literal run of 3, then 257 - 254 = 3 copies, then end of data: the trailing run is not read
        assertArrayEquals("abcxxx".getBytes(), out.toByteArray());
        assertSame(params, result.getParameters());
    }

    /**
     * 129 asks for 257-129 = 128 copies of q. 4 asks for five literal bytes, but only a and b
     * remain, so decoding stops after them. A lone 200 with no byte after it writes nothing. Null
     * params and 0 are accepted.
     */
    @Test
    public void runLengthStopsAtTruncatedRuns() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RunLengthDecodeFilter().decode(new ByteArrayInputStream(bytes(129, 'q', 4, 'a', 'b')), out, null, 0);
        assertArrayEquals(("q".repeat(128) + "ab").getBytes(), out.toByteArray());
        // reset empties the buffer so that the second decode is checked on its own.
        out.reset();
        new RunLengthDecodeFilter().decode(new ByteArrayInputStream(bytes(200)), out, null, 0);
        assertArrayEquals(new byte[0], out.toByteArray());
    }
}
