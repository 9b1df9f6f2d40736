package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringCodec implements DataCodec<String> {

    //region Static Methods (Public)
    public static void writeString(String s, Charset charset, OutputStream output) throws IOException {
        byte[] bytes = s.getBytes(charset);
        SizedByteArrayCodec.writeBytes(bytes, output);
    }

    public static String readString(Charset charset, InputStream input) throws IOException {
        byte[] bytes = SizedByteArrayCodec.readBytes(input);
        return new String(bytes, charset);
    }
    //endregion

    //region Members (Private)
    private final Charset charset;
    //endregion

    //region Constructors (Public)
    public StringCodec(Charset charset) {
        Preconditions.checkNotNull(charset);
        this.charset = charset;
    }
    //endregion

    //region Methods (Public)
    @Override
    public String read(InputStream input) throws IOException {
        return readString(charset, input);
    }

    @Override
    public void write(String s, OutputStream output) throws IOException {
        writeString(s, charset, output);
    }
    //endregion
}
