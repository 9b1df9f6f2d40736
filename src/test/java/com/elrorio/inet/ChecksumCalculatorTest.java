package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.zip.CRC32;

import org.junit.Test;

public class ChecksumCalculatorTest {

    @Test
    public void checksumCoversTheWholeStreamBeyondOneBuffer() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        CRC32 crc = new CRC32();
        crc.update(data);

        long checksum = new ChecksumCalculator().computeChecksum(new ByteArrayInputStream(data), data.length);

        assertEquals(crc.getValue(), checksum);
    }
}
