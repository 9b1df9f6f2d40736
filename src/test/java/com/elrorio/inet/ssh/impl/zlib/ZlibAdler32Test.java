package com.elrorio.inet.ssh.impl.zlib;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;
import java.util.zip.Adler32;

import org.junit.Test;

public class ZlibAdler32Test {

    private static long jdk(byte[] data, int offset, int length) {
        Adler32 adler = new Adler32();
        adler.update(data, offset, length);
        return adler.getValue();
    }

    @Test
    public void matchesTheJdkAdler32OverShortAndChunkedInput() {
        ZlibAdler32 adler = new ZlibAdler32();
        assertEquals(0x11E60398L, adler.update(1, "Wikipedia".getBytes(), 0, 9));

        // 20000 bytes of 0xff run over several 5552-byte chunks, so the sums must be reduced between them
        byte[] data = new byte[20000];
        new Random(42).nextBytes(data);
        Arrays.fill(data, 0, 12000, (byte) 0xff);
        assertEquals(jdk(data, 3, 19990), adler.update(1, data, 3, 19990));

        // a running value carries over from one call to the next
        long first = adler.update(1, data, 0, 7000);
        assertEquals(jdk(data, 0, 20000), adler.update(first, data, 7000, 13000));
        assertEquals(1L, adler.update(1, null, 0, 5));
    }
}
