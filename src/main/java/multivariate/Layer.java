/*
 * Holds one layer's two int counts and four coefficient arrays of three, three, two and one
 * dimensions, with one getter per field. The constructor checks nothing, so any array may be null
 * or of any shape. The references are final but the arrays stay writable, so a write through a
 * getter's result reaches the caller's array and every other reader of the layer.
 */
package multivariate;

/**
 * One layer of a multivariate private key: its vinegar variable counts and the coefficients of its
 * central polynomials. Like the key specs, it keeps the arrays it is given.
 */
public class Layer {
    private final int vi;
    private final int viNext;
    private final short[][][] coeffAlpha;
    private final short[][][] coeffBeta;
    private final short[][] coeffGamma;
    private final short[] coeffEta;

    public Layer(int vi, int viNext, short[][][] coeffAlpha, short[][][] coeffBeta, short[][] coeffGamma,
            short[] coeffEta) {
        this.vi = vi;
        this.viNext = viNext;
        this.coeffAlpha = coeffAlpha;
        this.coeffBeta = coeffBeta;
        this.coeffGamma = coeffGamma;
        this.coeffEta = coeffEta;
    }

    public int getVi() {
        return vi;
    }

    public int getViNext() {
        return viNext;
    }

    public short[][][] getCoeffAlpha() {
        return coeffAlpha;
    }

    public short[][][] getCoeffBeta() {
        return coeffBeta;
    }

    public short[][] getCoeffGamma() {
        return coeffGamma;
    }

    public short[] getCoeffEta() {
        return coeffEta;
    }
}
