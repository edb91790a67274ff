/*
 * A small immutable holder that a filter's decode returns; its parameters are fixed at
 * construction.
 */
package app.codec;

import pdfmodel.PdfFilterParams;

/**
 * What a filter's decode returns: the parameters that apply to the decoded data.
 */
public final class DecodeResult {
    private final PdfFilterParams parameters;

    public DecodeResult(PdfFilterParams parameters) {
        this.parameters = parameters;
    }

    public PdfFilterParams getParameters() {
        return parameters;
    }
}
