package com.elrorio.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.Test;

public class SHA1AlgorithmImplTest {

    @Test
    public void computesTheStandardSha1() throws Exception {
        SHA1 sha1 = new SHA1();
        byte[] abc = sha1.compute("abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", String.format("%040x", new BigInteger(1, abc)));

        byte[] data = new byte[1000];
        new Random(9).nextBytes(data);
        sha1.update(data, 0, 400);
        sha1.update(data, 400, 600);
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), sha1.compute());
    }
}
