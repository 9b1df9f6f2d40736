package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import org.junit.Test;

public class JavaDigestTest {

    private static final byte[] DATA = "hello digest".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void providerIsOptionalByNameOrInstance() throws Exception {
        byte[] expected = MessageDigest.getInstance("SHA-256").digest(DATA);

        assertArrayEquals(expected, JavaDigest.forAlgorithm("SHA-256", null).digest(DATA));
        assertArrayEquals(expected, JavaDigest.forAlgorithm("SHA-256", "SUN").digest(DATA));
        assertArrayEquals(expected, JavaDigest.forAlgorithmProvider("SHA-256", null).digest(DATA));
        assertArrayEquals(expected, JavaDigest.forAlgorithmProvider("SHA-256", Security.getProvider("SUN")).digest(DATA));
        assertEquals(32, JavaDigest.forAlgorithm("SHA-256", null).getSize());
    }

    @Test
    public void unknownProviderOrAlgorithmIsRejected() throws Exception {
        try {
            JavaDigest.forAlgorithm("SHA-256", "NoSuchProvider");
            fail();
        } catch (NoSuchProviderException expected) {
        }
        try {
            JavaDigest.forAlgorithmProvider("NO-SUCH-DIGEST", null);
            fail();
        } catch (NoSuchAlgorithmException expected) {
        }
    }

    @Test
    public void rangeDigestCoversOnlyTheRangeAndResetStartsOver() throws Exception {
        JavaDigest digest = JavaDigest.forAlgorithm("MD5", null);
        byte[] expected = MessageDigest.getInstance("MD5").digest("digest".getBytes(StandardCharsets.US_ASCII));

        assertArrayEquals(expected, digest.digest(DATA, 6, 6));

        digest.update((byte) 'x').update(DATA, 0, 3).reset();
        assertArrayEquals(expected, digest.update("dig".getBytes(StandardCharsets.US_ASCII))
                .update("est".getBytes(StandardCharsets.US_ASCII)).digest());
    }
}
