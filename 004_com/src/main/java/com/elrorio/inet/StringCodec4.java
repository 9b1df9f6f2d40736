package com.elrorio.inet;

import com.elrorio.ReadWriter;
import com.elrorio.util.io.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec4 implements ReadWriter<Message2> {

    @Override
    public Message2 read(InputStream data) throws IOException {
        final String name = StringIo.readString(StandardCharsets.UTF_8, data);
        return new NamedMessage(name);
    }

    @Override
    public void write(Message2 value, OutputStream data) throws IOException {
        final NamedMessage named = (NamedMessage) value;
        StringIo.writeString(named.name, StandardCharsets.UTF_8, data);
    }
}
