package com.elrorio.inet.proxy.socks.protocol.v4.marshaling;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringCodec {
    private static final byte[] terminator = new byte[] { 0x00 };

    public static void writeValue(String s, Charset charset, OutputStream stream) throws IOException {
        stream.write(s.getBytes(charset));
        stream.write(0);
    }

    public static String readValue(Charset charset, InputStream stream) throws IOException {
        byte[] bytes = StreamUtils.readUntil(stream, terminator, false);
        return new String(bytes, charset);
    }

    private StringCodec() {
    }
}
