/*
 * Wraps StringSerializer so that a null string can be stored, writing it as the empty string.
 */
package com.elrorio.util.serialization.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NullStringSerializer {


    //constructor
    private NullStringSerializer() {
    }


    //class methods
    public static String deserialize(final InputStream in) throws IOException {
        String str = StringSerializer.deserialize(in);
        // The mapping loses information: a written empty string also reads back as null.
        return str.length() > 0 ? str : null;
    }


    public static void serialize(String str, final OutputStream out) throws IOException {
        StringSerializer.serialize(str != null ? str : "", out);
    }


}
