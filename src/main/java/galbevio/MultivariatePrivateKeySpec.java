/*
 * Holds the parts of a multivariate private key as a KeySpec: quadratic and linear matrices,
 * constant and translation vectors, a permutation and a set of layers. The constructor stores the
 * arrays without checking or copying them, so the getters return the same arrays a caller passed
 * in.
 */
package galbevio;

import java.security.spec.KeySpec;

import multivariate.Layer;

public class MultivariatePrivateKeySpec implements KeySpec {
    private short[][] quadraticMatrices;
    private short[] constantVector;
    private short[][] linearMatrices;
    private short[] translationVector;
    private int[] permutation;
    private Layer[] layers;


    /**
     * Arrays are kept by reference, so changing one after construction also changes this spec.
     */
    public MultivariatePrivateKeySpec(short[][] quadraticMatrices, short[] constantVector, short[][] linearMatrices, short[] translationVector, int[] permutation, Layer[] layers) {
        this.quadraticMatrices = quadraticMatrices;
        this.constantVector = constantVector;
        this.linearMatrices = linearMatrices;
        this.translationVector = translationVector;
        this.permutation = permutation;
        this.layers = layers;
    }

    public short[] getConstantVector() {
        return this.constantVector;
    }

    public short[] getTranslationVector() {
        return this.translationVector;
    }

    public short[][] getQuadraticMatrices() {
        return this.quadraticMatrices;
    }

    public short[][] getLinearMatrices() {
        return linearMatrices;
    }

    public Layer[] getLayers() {
        return layers;
    }

    public int[] getPermutation() {
        return permutation;
    }
}
