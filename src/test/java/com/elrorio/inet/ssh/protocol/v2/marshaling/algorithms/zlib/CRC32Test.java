package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CRC32Test {

    private static long jdkCrc(byte[] data, int off, int len) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data, off, len);
        return crc.getValue();
    }

    @Test
    public void computesTheIeeeCrcInPiecesAndCombinesTwoCrcs() {
        byte[] data = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(data, 0, 10);
        CRC32 copy = crc.copy();
        crc.update(data, 10, data.length - 10);
        assertEquals(0x414FA339L, crc.getValue());

        // the copy goes on from the state it was taken at
        copy.update(data, 10, data.length - 10);
        assertEquals(0x414FA339L, copy.getValue());

        crc.reset();
        assertEquals(0L, crc.getValue());

        long first = jdkCrc(data, 0, 17);
        long second = jdkCrc(data, 17, data.length - 17);
        assertEquals(0x414FA339L, CRC32.combine(first, second, data.length - 17));
        assertEquals(first, CRC32.combine(first, second, 0));
    }
}
