/*
 * Fixed-length codec for long values in exactly 8 bytes. The byte layout is set by
 * BigEndianBits.putLong and getLong at offset 0, so both sides must use this class.
 */
package com.elrorio.util.serialization.binary;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LongSerializer {


    //public members
    public static final int LENGTH = 8;


    //constructors
    private LongSerializer() {
    }


    //class methods
    public static long deserialize(final InputStream in) throws IOException {
        byte[] data = new byte[8];
        IOTools.read(data, 0, data.length, in);
        return BigEndianBits.getLong(data, 0);
    }


    public static void serialize(long value, final OutputStream out) throws IOException {
        byte[] data = new byte[8];
        BigEndianBits.putLong(value, data, 0);
        out.write(data);
    }


}
