package crypto.digest;

import hashing.DigestInput;

/**
 * Gathers input into 4-byte words for processBlock. Subclasses handle the length and produce the
 * final digest.
 */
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
        // The bit length is taken before padding, so pad bytes are not counted: 5 bytes give 40.
        long l = byteCount << 3;

        // pad with 0x80, then zeros until the word buffer is flushed
        updateByte(Byte.MIN_VALUE);
        // This pads only to a word boundary. With 1 byte buffered, 0x80 makes 2 and two zeros
        // flush the word.
        while (xBufOff != 0)
            updateByte((byte)0);

        processLength(l);
        completeDigest();
    }

    protected abstract void processBlock(byte input[], int i);

    protected abstract void processLength(long l);

    public void reset()
    {
        byteCount = 0L;

        xBufOff = 0;
        for(int i = 0; i < xBuf.length; i++)
            xBuf[i] = 0;
    }

    @Override
    public void update(byte input[], int i, int j)
    {
        // A negative length is treated as zero, so nothing is read and byteCount does not move.
        j = Math.max(0, j);
        int k = 0;
        if(xBufOff != 0)
            do
            {
                if(k >= j)
                    break;
                xBuf[xBufOff++] = input[k + i];
                k++;
                if(xBufOff == 4)
                {
                    processBlock(xBuf, 0);
                    xBufOff = 0;
                    break;
                }
            } while(true);
        // (j - k) & -4 rounds the remaining count down to whole words. j=11, k=1 gives l=9,
        // leaving two bytes to buffer.
        int l = k + (j - k & -4);

        // Whole words are processed straight from input, without a copy into xBuf.
        for(; k < l; k += 4)
            processBlock(input, i + k);

        for(; k < j; k++)
            xBuf[xBufOff++] = input[k + i];

        byteCount += j;
    }
}
