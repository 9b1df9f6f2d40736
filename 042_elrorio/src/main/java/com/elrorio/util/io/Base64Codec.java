package com.elrorio.util.io;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Base64Codec<T> implements DataCodec<T> {
    private final DataCodec<T> codec;

    public static <T> void encode(T data, DataCodec<T> codec, OutputStream out) throws IOException {
        ByteArrayOutputStream encodedData = new ByteArrayOutputStream();
        codec.write(data, encodedData);
        out.write(Base64Format.formatData(encodedData.toByteArray()).getBytes(StandardCharsets.US_ASCII));
    }

    public static <T> T decode(InputStream in, DataCodec<T> codec) throws IOException {
        byte[] allBytes = StreamUtils.readAllBytes(in);
        byte[] decoded = Base64Format.parseData(new String(allBytes, StandardCharsets.US_ASCII));
        return codec.read(new ByteArrayInputStream(decoded));
    }

    public Base64Codec(DataCodec<T> codec) {
        Preconditions.requireNonNull(codec);
        this.codec = codec;
    }

    @Override
    public void write(T data, OutputStream out) throws IOException {
        Base64Codec.encode(data, codec, out);
    }

    @Override
    public T read(InputStream in) throws IOException {
        return Base64Codec.decode(in, codec);
    }
}
