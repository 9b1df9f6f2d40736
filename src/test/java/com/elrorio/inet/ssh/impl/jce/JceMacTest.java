package com.elrorio.inet.ssh.impl.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class JceMacTest {

    private static final byte[] KEY = "0123456789abcdef0123".getBytes();

    private static byte[] jdkMac(byte[] data) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(KEY, "HmacSHA1"));
        return mac.doFinal(data);
    }

    @Test
    public void feedsIntsBigEndianAndWritesTheMacAtTheOffset() throws Exception {
        JceMac mac = new JceMac("HmacSHA1", null, KEY);
        assertEquals(20, mac.getLength());

        mac.update(0x00000102);
        mac.update(new byte[] {9, 'p', 'q', 9}, 1, 2);
        byte[] out = new byte[25];
        mac.compute(out, 3);
        assertArrayEquals(jdkMac(new byte[] {0, 0, 1, 2, 'p', 'q'}), Arrays.copyOfRange(out, 3, 23));
        assertArrayEquals(new byte[3], Arrays.copyOfRange(out, 0, 3));
    }

    @Test
    public void startsAgainFromTheKeyAfterCompute() throws Exception {
        JceMac mac = new JceMac("HmacSHA1", null, KEY);
        mac.update(1);
        mac.compute(new byte[20], 0);
        mac.update(-1);
        byte[] second = new byte[20];
        mac.compute(second, 0);
        assertArrayEquals(jdkMac(new byte[] {-1, -1, -1, -1}), second);
    }

    @Test
    public void wrapsLookupFailuresWithTheirCause() {
        try {
            new JceMac("HmacNothing", null, KEY);
            fail("unknown algorithm");
        } catch (RuntimeException expected) {
            assertEquals(java.security.NoSuchAlgorithmException.class, expected.getCause().getClass());
        }
    }
}
