package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.Random;
import java.util.zip.Adler32;

import org.junit.Test;

public class Adler32ChecksumTest {

    private static long jdkAdler(byte[] data, int off, int len) {
        Adler32 adler = new Adler32();
        adler.update(data, off, len);
        return adler.getValue();
    }

    @Test
    public void matchesTheStandardSumOverLongInputAndCombinesTwoParts() {
        // longer than the 5552-byte block after which the sums must be reduced
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);

        Adler32Checksum adler = new Adler32Checksum();
        adler.update(data, 0, 12000);
        adler.update(data, 12000, 8000);
        assertEquals(jdkAdler(data, 0, data.length), adler.getValue());

        long first = jdkAdler(data, 0, 12000);
        long second = jdkAdler(data, 12000, 8000);
        assertEquals(jdkAdler(data, 0, data.length), Adler32Checksum.combine(first, second, 8000));

        adler.reset();
        assertEquals(1, adler.getValue());
    }
}
