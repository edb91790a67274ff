/*
 * Buffers input into 4-byte words and hands each full word to the subclass through processBlock,
 * while counting every byte fed in. finish() pads the stream with 0x80 and zeros up to the next
 * word boundary, passes the original bit length to processLength and then calls completeDigest, so
 * all data must be fed in before finish. reset() clears only this class's buffer and count.
 */
package crypto.digest;

import hashing.DigestInput;

public abstract class GeneralDigest
    implements DigestInput
{

    private final byte[] xBuf = new byte[4];
    private int xBufOff = 0;
    private long byteCount;

    protected GeneralDigest()
    {
    }

    @Override
    public void updateByte(byte b)
    {
        xBuf[xBufOff++] = b;
        if(xBufOff == xBuf.length)
        {
            processBlock(xBuf, 0);
            xBufOff = 0;
        }
        byteCount++;
    }

    protected abstract void completeDigest();

    public void finish()
    {
        // Taken before padding so only caller bytes count; 5 bytes gives 40 bits.
        long bitLength = byteCount << 3;

        // pad with 0x80, then zeros until the word buffer is flushed
        updateByte(Byte.MIN_VALUE);
        while (xBufOff != 0)
            updateByte((byte)0);

        processLength(bitLength);
        completeDigest();
    }

    protected abstract void processBlock(byte input[], int inOff);

    protected abstract void processLength(long bitLength);

    public void reset()
    {
        byteCount = 0L;

        xBufOff = 0;
        for(int i = 0; i < xBuf.length; i++)
            xBuf[i] = 0;
    }

    @Override
    public void update(byte input[], int inOff, int len)
    {
        // A negative length is treated as zero, so nothing is read.
        len = Math.max(0, len);
        int pos = 0;
        if(xBufOff != 0)
            do
            {
                if(pos >= len)
                    break;
                xBuf[xBufOff++] = input[pos + inOff];
                pos++;
                if(xBufOff == 4)
                {
                    processBlock(xBuf, 0);
                    xBufOff = 0;
                    break;
                }
            } while(true);
        // (len - pos) & -4 rounds the remaining count down to whole words. len=11, pos=1 gives
        // wordsEnd=9, leaving two bytes to buffer.
        int wordsEnd = pos + (len - pos & -4);

        for(; pos < wordsEnd; pos += 4)
            processBlock(input, inOff + pos);

        for(; pos < len; pos++)
            xBuf[xBufOff++] = input[pos + inOff];

        byteCount += len;
    }
}
