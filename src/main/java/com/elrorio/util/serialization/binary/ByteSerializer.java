/*
 * Single-byte codec behind the boolean format; a byte is passed as an int, and reading goes
 * through IOTools.read.
 */
package com.elrorio.util.serialization.binary;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteSerializer {


    //public members
    public static final int MIN_VALUE = 0x00;
    public static final int MAX_VALUE = 0xff;
    public static final int LENGTH = 1;


    //constructors
    private ByteSerializer() {
    }


    //class methods
    public static int deserialize(final InputStream in) throws IOException {
        return IOTools.read(in);
    }


    public static void serialize(int value, final OutputStream out) throws IOException {
        // OutputStream.write keeps only the low 8 bits, so 0x1ff is written as 0xff.
        out.write(value);
    }


}
