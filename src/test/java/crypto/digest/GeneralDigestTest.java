/*
 * Drives GeneralDigest through a subclass that only records what it receives. This pins down how
 * bytes are grouped into four-byte words, how finish pads the last word and reports the length,
 * and what reset forgets.
 */
package crypto.digest;

import static org.junit.Assert.assertEquals;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class GeneralDigestTest {

    /** Records the words and the bit length that GeneralDigest hands on. */
    static class RecordingDigest extends GeneralDigest {
        final ByteArrayOutputStream words = new ByteArrayOutputStream();
        /**
         * -1 shows that processLength was never called.
         */
        long bitLength = -1;
        boolean completed;

        @Override
        protected void processBlock(byte[] input, int i) {
            // Each call hands over exactly one word starting at i, so four bytes are copied.
            words.write(input, i, 4);
        }

        @Override
        protected void processLength(long l) {
            bitLength = l;
        }

        @Override
        protected void completeDigest() {
            completed = true;
        }
    }

    @Test
    public void finishPadsTheInputToWholeWords() {
        RecordingDigest digest = new RecordingDigest();
        digest.updateByte((byte) 'a');
        digest.update("xxbcdeyy".getBytes(), 2, 4);
        digest.finish();
        // The input is 'a' plus "bcde" (offset 2, length 4), which makes 5 bytes. finish appends
        // 0x80 and zeros up to the word boundary, so 5 bytes become 8, and the length is 5 × 8 =
        // 40 bits.
        assertEquals("abcde\u0080\0\0", digest.words.toString(ISO_8859_1));
        assertEquals(40, digest.bitLength);
        org.junit.Assert.assertTrue(digest.completed);
    }

    @Test
    public void wordsAreSplitAcrossUpdatesAndResetStartsOver() {
        RecordingDigest digest = new RecordingDigest();
        digest.update("ab".getBytes(), 0, 2);
        digest.update("cdefghijk".getBytes(), 0, 9);
        // A negative length takes no bytes, so of the 11 bytes only two whole words are handed on
        // and "ijk" stays buffered.
        digest.update("zz".getBytes(), 0, -3);
        assertEquals("abcdefgh", digest.words.toString());
        // reset drops the buffered "ijk"; the recorder's own buffer has to be cleared separately.
        digest.reset();
        digest.words.reset();
        digest.update("wxyz".getBytes(), 0, 4);
        digest.finish();
        // Four bytes already fill a word, so the padding needs a whole extra word: 0x80 and three
        // zeros.
        assertEquals("wxyz\u0080\0\0\0", digest.words.toString(ISO_8859_1));
        assertEquals(32, digest.bitLength);
    }
}
