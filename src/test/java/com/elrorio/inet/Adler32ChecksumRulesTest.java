package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.Random;
import java.util.zip.Adler32;

import org.junit.Test;

public class Adler32ChecksumRulesTest {

    private static long jdkAdler(byte[] data, int off, int len) {
        Adler32 adler = new Adler32();
        adler.update(data, off, len);
        return adler.getValue();
    }

    @Test
    public void singleBytesAResumedSumAndACopyAllGiveTheStandardSum() {
        byte[] data = new byte[300];
        new Random(3).nextBytes(data);
        long expected = jdkAdler(data, 0, data.length);

        Adler32Checksum byteByByte = new Adler32Checksum();
        for (int i = 0; i < data.length; i++) {
            byteByByte.update(data, i, 1);
        }
        assertEquals(expected, byteByByte.getValue());

        Adler32Checksum resumed = new Adler32Checksum();
        resumed.setValue(jdkAdler(data, 0, 100));
        Adler32Checksum copy = resumed.copy();
        resumed.update(data, 100, 200);
        assertEquals(expected, resumed.getValue());
        assertEquals(jdkAdler(data, 0, 100), copy.getValue());
    }

    @Test
    public void combiningPartsGivesTheSumOfTheWholeForAnySplit() {
        Random random = new Random(5);
        for (int trial = 0; trial < 200; trial++) {
            byte[] data = new byte[1 + random.nextInt(400)];
            random.nextBytes(data);
            int split = random.nextInt(data.length + 1);
            long first = jdkAdler(data, 0, split);
            long second = jdkAdler(data, split, data.length - split);
            assertEquals("split " + split + " of " + data.length, jdkAdler(data, 0, data.length),
                    Adler32Checksum.combine(first, second, data.length - split));
        }
    }
}
