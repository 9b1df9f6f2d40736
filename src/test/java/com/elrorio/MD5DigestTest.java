package com.elrorio;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

import org.junit.Test;

public class MD5DigestTest {

    @Test
    public void compressesAPaddedBlockIntoTheStandardMd5State() throws Exception {
        byte[] block = new byte[64];
        block[0] = 'a';
        block[1] = 'b';
        block[2] = 'c';
        block[3] = (byte) 0x80;
        block[56] = 24;
        int[] words = new int[16];
        ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(words);

        MD5Digest digest = new MD5Digest();
        digest.processBlock(words);
        ByteBuffer expected = ByteBuffer.wrap(MessageDigest.getInstance("MD5").digest("abc".getBytes("US-ASCII")))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(expected.getInt(0), digest.getStateA());
        assertEquals(expected.getInt(4), digest.getStateB());
        assertEquals(expected.getInt(8), digest.getStateC());
        assertEquals(expected.getInt(12), digest.getStateD());

        digest.reset();
        assertEquals(0x67452301, digest.getStateA());
        assertEquals(0x10325476, digest.getStateD());
    }
}
