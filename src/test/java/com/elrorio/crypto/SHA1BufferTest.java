package com.elrorio.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import java.util.Random;

import org.junit.Test;

public class SHA1BufferTest {

    @Test
    public void padsMessagesAcrossTheLengthFieldLikeTheStandardSha1() throws Exception {
        SHA1 sha1 = new SHA1();
        Random random = new Random(11);
        // 55 fits the padding in one block; 56 and 63 spill into a second block; 64 is a full block
        for (int length : new int[] {0, 55, 56, 63, 64, 130}) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            byte[] expected = MessageDigest.getInstance("SHA-1").digest(data);
            assertArrayEquals("length " + length, expected, sha1.compute(data));

            for (byte b : data) {
                sha1.update(b);
            }
            assertArrayEquals("byte-wise, length " + length, expected, sha1.compute());
        }
    }
}
