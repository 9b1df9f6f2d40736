package com.elrorio.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import java.util.Random;

import org.junit.Test;

public class MD5BufferTest {

    @Test
    public void padsMessagesOfEveryLengthLikeTheStandardMd5() throws Exception {
        MD5 md5 = new MD5();
        Random random = new Random(5);
        for (int length : new int[] {3, 56, 200}) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            byte[] expected = MessageDigest.getInstance("MD5").digest(data);
            assertArrayEquals("length " + length, expected, md5.compute(data));

            for (byte b : data) {
                md5.update(b);
            }
            assertArrayEquals("byte-wise, length " + length, expected, md5.compute());
        }
    }
}
