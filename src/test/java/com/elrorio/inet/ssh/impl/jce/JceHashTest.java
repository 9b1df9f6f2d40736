package com.elrorio.inet.ssh.impl.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class JceHashTest {

    @Test
    public void digestsLikeTheJdkAndStartsOverAfterADigestOrReset() throws Exception {
        byte[] expected = MessageDigest.getInstance("SHA-256").digest("abc".getBytes(StandardCharsets.US_ASCII));
        JceHash hash = new JceHash("SHA-256", null);
        assertEquals(32, hash.getLength());

        hash.update((byte) 'a');
        hash.update(new byte[] {'b'});
        hash.update(new byte[] {'x', 'c', 'y'}, 1, 1);
        assertArrayEquals(expected, hash.digest());

        hash.update(new byte[] {'z'});
        hash.reset();
        hash.update("abc".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(expected, hash.digest());
    }

    @Test
    public void anUnknownAlgorithmOrAnEmptyProviderNameIsRefused() {
        assertEquals(20, new JceHash("SHA-1", "SUN").getLength());
        for (String[] bad : new String[][] {{"NO-SUCH-HASH", null}, {"SHA-1", ""}, {"SHA-1", "NoSuchProvider"}}) {
            try {
                new JceHash(bad[0], bad[1]);
                fail("accepted " + bad[0] + " from " + bad[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
