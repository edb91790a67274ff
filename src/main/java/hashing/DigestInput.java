/*
 * Feeds a digest either single bytes or length bytes of input starting at offset.
 */
package hashing;

/**
 * Takes the input of a digest, one byte or a range of bytes at a time.
 */
public interface DigestInput {
    void updateByte(byte b);

    void update(byte[] input, int offset, int length);
}
