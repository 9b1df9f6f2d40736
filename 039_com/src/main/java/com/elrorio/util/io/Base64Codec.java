package com.elrorio.util.io;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Base64Codec<T> implements DataCodec<T> {

    private final DataCodec<T> codec;

    public static <T> void writeValue(T value, DataCodec<T> codec, OutputStream out) throws IOException {
        ByteArrayOutputStream bufferedOutputStream = new ByteArrayOutputStream();
        codec.write(value, bufferedOutputStream);
        out.write(Base64Format.formatData(bufferedOutputStream.toByteArray()).getBytes(StandardCharsets.US_ASCII));
    }

    public static <T> T readValue(InputStream in, DataCodec<T> codec) throws IOException {
        byte[] buffer = StreamUtils.readAllBytes(in);
        byte[] parsedData = Base64Format.parseData(new String(buffer, StandardCharsets.US_ASCII));
        return codec.read(new ByteArrayInputStream(parsedData));
    }

    public Base64Codec(DataCodec<T> codec) {
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public void write(T value, OutputStream out) throws IOException {
        writeValue(value, codec, out);
    }

    @Override
    public T read(InputStream in) throws IOException {
        return readValue(in, codec);
    }
}
