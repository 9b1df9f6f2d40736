package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

public class DeflaterInputStreamTest {

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[100];
        int n;
        while ((n = in.read(chunk, 0, chunk.length)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void compressesWhatItReadsSoThatItInflatesBack() throws Exception {
        byte[] data = new byte[5000];
        new Random(3).nextBytes(data);
        for (int i = 0; i < 3000; i++) {
            data[i] = (byte) (i % 10);
        }
        DeflaterInputStream in = new DeflaterInputStream(new ByteArrayInputStream(data), new Deflater(), 64);
        byte[] compressed = readAll(in);
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
        assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(compressed))));
    }

    @Test
    public void readsSingleBytesAndSkipsCompressedOutput() throws Exception {
        byte[] data = "aaaaaaaaaabbbbbbbbbbaaaaaaaaaa".getBytes("US-ASCII");
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        DeflaterInputStream in = new DeflaterInputStream(new ByteArrayInputStream(data));
        int b;
        while ((b = in.read()) != -1) {
            whole.write(b);
        }
        byte[] compressed = whole.toByteArray();
        assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(compressed))));

        DeflaterInputStream skipping = new DeflaterInputStream(new ByteArrayInputStream(data));
        assertEquals(2, skipping.skip(2));
        assertEquals(compressed[2] & 0xff, skipping.read());
        assertEquals(compressed.length - 3, skipping.skip(1000));
    }
}
