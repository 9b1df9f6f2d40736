/*
 * Stores a string as its encoded bytes in ByteArraySerializer's length-prefixed layout, using
 * UTF-8 by default. Reading must use the same charset as writing.
 */
package com.elrorio.util.serialization.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringSerializer {


    //static members
    private static final String DEFAULT_CARSET = "UTF-8";


    //constructor
    private StringSerializer() {
    }


    //class methods
    public static String deserialize(final InputStream in) throws IOException {
        return deserialize(in, DEFAULT_CARSET);
    }


    public static String deserialize(final InputStream in, String charsetName) throws IOException {
        return new String(ByteArraySerializer.deserialize(in), charsetName);
    }


    public static void serialize(String string, final OutputStream out) throws IOException {
        serialize(string, out, DEFAULT_CARSET);
    }


    public static void serialize(String string, final OutputStream out, String charsetName) throws IOException {
        // The prefix counts bytes, not chars: "é" in UTF-8 becomes 00 00 00 02 c3 a9.
        ByteArraySerializer.serialize(string.getBytes(charsetName), out);
    }


}
