package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LfMessageCodec implements com.elrorio.Serializer<Message2> {
    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        String name = com.elrorio.StringCodec2.readText(StandardCharsets.UTF_8, inputStream);
        return new NamedRequest(name);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        com.elrorio.StringCodec2.writeText(((NamedRequest)message).name, StandardCharsets.UTF_8, outputStream);
    }
}
