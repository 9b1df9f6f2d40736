package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class Adler32Test {

    private static long jdkAdler(byte[] data, int off, int len) {
        java.util.zip.Adler32 adler = new java.util.zip.Adler32();
        adler.update(data, off, len);
        return adler.getValue();
    }

    @Test
    public void matchesZlibForSingleBytesAndInputsLongerThanOneChunk() {
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);

        Adler32 adler = new Adler32();
        adler.update(data, 0, 1);
        assertEquals(jdkAdler(data, 0, 1), adler.getValue());
        // more than three 5552-byte chunks at once, bytes above 0x7f included
        adler.update(data, 1, data.length - 1);
        assertEquals(jdkAdler(data, 0, data.length), adler.getValue());

        adler.reset();
        assertEquals(1L, adler.getValue());
        adler.setValue(jdkAdler(data, 0, 100));
        adler.update(data, 100, 900);
        assertEquals(jdkAdler(data, 0, 1000), adler.getValue());
    }

    @Test
    public void combinesTheChecksumsOfTwoPieces() {
        byte[] data = new byte[70000];
        new Random(3).nextBytes(data);
        long first = jdkAdler(data, 0, 1234);
        long second = jdkAdler(data, 1234, data.length - 1234);
        assertEquals(jdkAdler(data, 0, data.length), Adler32.combine(first, second, data.length - 1234));
    }
}
