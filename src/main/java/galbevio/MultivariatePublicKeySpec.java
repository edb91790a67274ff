package galbevio;

import java.security.spec.KeySpec;

/**
 * Holds a multivariate public key as a KeySpec: the variable count with quadratic and linear
 * matrices and a constant vector. The arrays are stored and returned by reference, without
 * checking.
 */
public class MultivariatePublicKeySpec implements KeySpec {
    private int vars;
    private short[][] quadraticMatrices;
    private short[][] linearMatrices;
    private short[] constantVector;

    public MultivariatePublicKeySpec(int vars, short[][] quadraticMatrices, short[][] linearMatrices, short[] constantVector) {
        this.vars = vars;
        this.quadraticMatrices = quadraticMatrices;
        this.linearMatrices = linearMatrices;
        this.constantVector = constantVector;
    }

    public short[][] getQuadraticMatrices() {
        return this.quadraticMatrices;
    }

    public short[] getConstantVector() {
        return this.constantVector;
    }

    public short[][] getLinearMatrices() {
        return linearMatrices;
    }

    public int getVars() {
        return this.vars;
    }
}
