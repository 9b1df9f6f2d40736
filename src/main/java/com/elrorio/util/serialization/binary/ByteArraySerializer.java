/*
 * Writes a byte array as a 4-byte unsigned length from IntSerializer followed by the raw bytes,
 * and reads that layout back. StringSerializer builds on this format.
 */
package com.elrorio.util.serialization.binary;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteArraySerializer {


    //static members
    private static final int BUFFER_SIZE = 8192;


    //constructor
    private ByteArraySerializer() {
    }


    //class methods
    public static void serialize(byte[] data, final OutputStream out) throws IOException {
        serialize(data, 0, data.length, out);
    }


    public static void serialize(byte[] data, int offset, int length, final OutputStream out) throws IOException {
        Assert.isValidArray(data, offset, length);
        IntSerializer.serialize(length, out);
        out.write(data, offset, length);
    }


    public static byte[] deserialize(final InputStream in) throws IOException {
        long length = IntSerializer.deserialize(in);
        // The unsigned length can reach 0xffffffff, so values above Integer.MAX_VALUE, which no
        // Java array can hold, are rejected before anything is allocated.
        if (length > Integer.MAX_VALUE) {
            throw new IOException(new StringBuffer().append("invalid array length ").append(length).toString());
        }
        int size = (int) length;
        // Small arrays are allocated at their exact size. Larger ones are read in 8192-byte
        // chunks, so memory grows with the bytes actually read instead of trusting the declared
        // length. For 20000 bytes the loop reads 8192, then 8192, then 3616.
        if (size <= BUFFER_SIZE) {
            byte[] data = new byte[size];
            IOTools.read(data, 0, data.length, in);
            return data;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE);
        byte[] chunk = new byte[BUFFER_SIZE];
        int remaining = size;
        while (remaining > 0) {
            int count = Math.min(remaining, chunk.length);
            IOTools.read(chunk, 0, count, in);
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }


}
