/*
 * Checks the AES path both ways: CrossPlatformCrypt's two encryption calls must agree and must
 * decrypt back, and the AES Cipher from CipherFactory must round-trip a pipe-separated string.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import utils.CrossPlatformCrypt;

@RunWith(RobolectricTestRunner.class)
public class CipherFactoryTest {

    @Test
    public void aesRoundTripThroughCrossPlatformCrypt() {
        String sealed = CrossPlatformCrypt.crossPlatformEncryption("19.0760");
        assertNotEquals("19.0760", sealed);
        // Equal results from two separate calls mean the encryption is deterministic for the same
        // plaintext.
        assertEquals(sealed, CrossPlatformCrypt.encrypt("19.0760"));
        assertEquals("19.0760", CrossPlatformCrypt.crossPlatformDecryption(sealed));
        Cipher cipher = CipherFactory.Factory.create(CipherTypes.CipherType.AES);
        assertEquals("Andheri|Mumbai", cipher.decrypt(cipher.encrypt("Andheri|Mumbai")));
    }
}
