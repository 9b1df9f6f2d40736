package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.crypto.CryptoException;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.NullCipher;
import org.junit.Test;

public class CipherUtilTest {

    private static final byte[] DATA = {1, 2, 3, 4, 5};

    @Test
    public void hashIsCutOrExtendedToTheAskedSize() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(DATA);

        assertArrayEquals(Arrays.copyOf(digest, 10), CipherUtil.hashBytes(DATA, 10, "SHA-256", null));
        assertArrayEquals(digest, CipherUtil.hashBytes(DATA, 32, "SHA-256", "SUN"));

        byte[] second = MessageDigest.getInstance("SHA-256").digest(digest);
        byte[] expected = new byte[40];
        System.arraycopy(digest, 0, expected, 0, 32);
        System.arraycopy(second, 0, expected, 32, 8);
        assertArrayEquals(expected, CipherUtil.hashBytes(DATA, 40, "SHA-256", ""));
    }

    @Test
    public void unknownAlgorithmsOrProvidersAreReportedAsCryptoExceptions() {
        try {
            CipherUtil.hashBytes(DATA, 8, "NO-SUCH-DIGEST", null);
            fail();
        } catch (CryptoException expected) {
        }
        try {
            CipherUtil.hashBytes(DATA, 8, "SHA-256", "NoSuchProvider");
            fail();
        } catch (CryptoException expected) {
        }
    }

    @Test
    public void noAlgorithmGivesACipherThatLeavesTheDataAsItIs() throws Exception {
        assertTrue(CipherUtil.createEncryptCipher(null, new byte[16], new byte[16], null) instanceof NullCipher);
        assertArrayEquals(DATA, CipherUtil.createDecryptCipher(null, null, null, null).doFinal(DATA));
    }
}
