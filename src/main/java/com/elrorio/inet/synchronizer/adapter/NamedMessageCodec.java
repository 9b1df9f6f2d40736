package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static com.elrorio.util.io.StringCodec.readString;
import static com.elrorio.util.io.StringCodec.writeString;

public class NamedMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        var name = readString(StandardCharsets.UTF_8, in);
        return new NamedMessage(name);
    }

    @Override
    public void write(Message object, OutputStream out) throws IOException {
        var message = (NamedMessage) object;
        writeString(message.name, StandardCharsets.UTF_8, out);
    }
}
