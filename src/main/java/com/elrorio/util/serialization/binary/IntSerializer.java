/*
 * Unsigned 32-bit codec: a value is written as four bytes, most significant first, and read back
 * as a long from 0 to 0xffffffff.
 */
package com.elrorio.util.serialization.binary;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IntSerializer {


    //public members
    public static final long MIN_VALUE = 0x00000000L;
    public static final long MAX_VALUE = 0xffffffffL;
    public static final int LENGTH = 4;


    //constructors
    private IntSerializer() {
    }


    //class methods
    public static long deserialize(final InputStream in) throws IOException {
        int i = IOTools.read(in);
        int j = IOTools.read(in);
        int k = IOTools.read(in);
        int l = IOTools.read(in);
        // The mask turns the signed int into an unsigned long, so bytes ff ff ff ff give int -1
        // and then 4294967295.
        return ((i << 24) | (j << 16) | (k << 8) | l) & 0x00000000ffffffffL;
    }


    public static void serialize(long value, final OutputStream out) throws IOException {
        // Only the low 32 bits are kept, so 0x100000005L is written as 00 00 00 05.
        int n = (int) (value & 0x00000000ffffffffL);
        out.write(n >>> 24 & 0xff);
        out.write(n >>> 16 & 0xff);
        out.write(n >>> 8 & 0xff);
        out.write(n & 0xff);
    }


}
