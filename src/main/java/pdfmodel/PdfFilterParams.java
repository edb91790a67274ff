package pdfmodel;

/**
 * The decode parameters a stream filter is given and hands back in its DecodeResult.
 */
public class PdfFilterParams {
}
