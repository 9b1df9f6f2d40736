/*
 * Stores a boolean as a single byte through ByteSerializer, with 1 for true and 0 for false.
 */
package com.elrorio.util.serialization.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BooleanSerializer {


    //public members
    public static final int LENGTH = 1;


    //constructors
    private BooleanSerializer() {
    }


    //class methods
    public static boolean deserialize(final InputStream in) throws IOException {
        // Any nonzero byte reads back as true, not just 1.
        return ByteSerializer.deserialize(in) != 0;
    }


    public static void serialize(boolean value, final OutputStream out) throws IOException {
        ByteSerializer.serialize(value ? 1 : 0, out);
    }


}
