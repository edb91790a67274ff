/*
 * Checks the curve object identifiers in CurveOids and that the multivariate key specs hand back
 * exactly the objects they were built with.
 */
package oids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import asn1.ObjectIdentifier;
import galbevio.MultivariatePrivateKeySpec;
import galbevio.MultivariatePublicKeySpec;
import multivariate.Layer;
import org.junit.Test;

public class CurveOidsTest {

    @Test
    public void curveIdentifiersBranchFromTheRootAndAreInterned() {
        assertEquals("1.3.101.110", CurveOids.idX25519.getId());
        assertEquals("1.3.101.111", CurveOids.idX448.toString());
        assertEquals("1.3.101.112", CurveOids.idEd25519.getId());
        assertEquals("1.3.101.113", CurveOids.idEd448.getId());
        // intern returns the instance already registered, so the constant itself is the interned
        // one.
        assertSame(CurveOids.idX448, new ObjectIdentifier("1.3.101").branch("111").intern());
        // This compares values only: branching off rootOid yields an equal identifier.
        assertEquals(CurveOids.idEd25519, CurveOids.rootOid.branch("112"));
    }

    @Test
    public void keySpecsHoldTheMaterialTheyAreGiven() {
        short[][] quadratic = {{1, 2}, {3, 4}};
        short[][] linear = {{5, 6}};
        short[] constant = {7};
        // The layer holds placeholder arrays; only its identity is checked below.
        Layer layer = new Layer(2, 4, new short[2][2][2], new short[2][2][2], new short[2][4], new short[2]);
        MultivariatePrivateKeySpec priv = new MultivariatePrivateKeySpec(
                quadratic, constant, linear, new short[] {8}, new int[] {1, 0}, new Layer[] {layer});
        MultivariatePublicKeySpec pub = new MultivariatePublicKeySpec(2, quadratic, linear, constant);
        assertSame(layer, priv.getLayers()[0]);
        // assertSame shows that the spec keeps the caller's array rather than a copy.
        assertSame(quadratic, pub.getQuadraticMatrices());
        assertEquals(2, pub.getVars());
    }
}
