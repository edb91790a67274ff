/*
 * Subclasses implement both directions; decode is public, while encode stays within subclasses and
 * the package.
 */
package app.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pdfmodel.PdfFilterParams;

/**
 * A stream filter: decodes the data of a stream into the output, and encodes it back.
 */
public abstract class StreamFilter {
    /**
     * Decodes the input into the output; index is the filter's place in the stream's filter list.
     */
    public abstract DecodeResult decode(InputStream input, OutputStream decoded, PdfFilterParams parameters, int index)
            throws IOException;

    /**
     * Writes the encoded form of the input into encoded, taking the same parameter type that
     * decode takes.
     */
    protected abstract void encode(InputStream input, OutputStream encoded, PdfFilterParams parameters)
            throws IOException;
}
