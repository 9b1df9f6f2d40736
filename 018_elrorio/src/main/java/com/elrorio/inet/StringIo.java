package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringIo {

    private static final byte[] EMPTY = new byte[0];

    public static void writeString(String s, Charset charset, OutputStream out) throws IOException {
        out.write(s.getBytes(charset));
        out.write(0);
    }

    public static String readString(Charset charset, InputStream in) throws IOException {
        byte[] bytes = StreamUtils.readUntilSequence(in, EMPTY, false);
        return new String(bytes, charset);
    }
    
    private StringIo() {}
}
