package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.Test;

public class Crc32ChecksumTest {

    private static long jdkCrc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    @Test
    public void givesTheStandardCrcAcrossUpdatesAndCombinesTwoParts() {
        byte[] head = "The quick brown fox ".getBytes(StandardCharsets.US_ASCII);
        byte[] tail = "jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);
        byte[] all = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);

        Crc32Checksum crc = new Crc32Checksum();
        crc.update(head, 0, head.length);
        Crc32Checksum copy = crc.copy();
        crc.update(tail, 0, tail.length);
        assertEquals(0x414FA339L, crc.getValue());
        assertEquals(jdkCrc(head), copy.getValue());

        long combined = Crc32Checksum.combineCrc(jdkCrc(head), jdkCrc(tail), tail.length);
        assertEquals(jdkCrc(all), combined);
        assertEquals(jdkCrc(head), Crc32Checksum.combineCrc(jdkCrc(head), 0, 0));

        crc.reset();
        assertEquals(0, crc.getValue());
    }
}
