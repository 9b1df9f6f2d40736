/*
 * Turns strings into bytes in one fixed charset and lets ByteArrayCodec2 handle the framing on the
 * stream, so a reader must use the same charset the writer used. The static helpers do the work,
 * and the instance methods pass in the charset chosen at construction.
 */
package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringCodec2 implements DataCodec<String> {

    private final Charset charset;

    public static void writeString(String value, Charset charset, OutputStream stream) throws IOException {
        ByteArrayCodec2.writeBytes(value.getBytes(charset), stream);
    }

    public static String readString(Charset charset, InputStream stream) throws IOException {
        byte[] bytes = ByteArrayCodec2.readBytes(stream);
        return new String(bytes, charset);
    }

    public StringCodec2(Charset charset) {
        // Rejecting null here means read and write never pass a null charset to the static
        // helpers.
        Preconditions.checkNotNull(charset);
        this.charset = charset;
    }

    @Override
    public String read(InputStream in) throws IOException {
        return readString(charset, in);
    }

    @Override
    public void write(String value, OutputStream out) throws IOException {
        writeString(value, charset, out);
    }
}
