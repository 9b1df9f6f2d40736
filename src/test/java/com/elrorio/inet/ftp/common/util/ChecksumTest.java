package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.zip.CRC32;

import org.junit.Test;

public class ChecksumTest {

    private static byte[] data(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    @Test
    public void computesCrcOfTheFirstBytesOnlyAcrossBufferBoundaries() throws Exception {
        byte[] all = data(20000);
        CRC32 crc = new CRC32();
        crc.update(all, 0, 10000);
        ByteArrayInputStream in = new ByteArrayInputStream(all);
        assertEquals(crc.getValue(), Checksum.computeCRC(in, 10000));
        assertEquals(10000, in.available());
        // a stream shorter than the length ends the sum at its end
        crc.reset();
        crc.update(all, 0, 100);
        assertEquals(crc.getValue(), Checksum.computeCRC(new ByteArrayInputStream(all, 0, 100), 5000));
    }

    @Test
    public void computesMd5OfTheFirstBytesOnly() throws Exception {
        byte[] all = data(9000);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(all, 0, 8500);
        assertArrayEquals(md5.digest(), Checksum.computeMD5(new ByteArrayInputStream(all), 8500));
    }
}
