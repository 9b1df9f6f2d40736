package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextPairMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message rawMessage, OutputStream os) throws IOException {
        TextPairMessage2 message = (TextPairMessage2) rawMessage;
        StringCodec.writeString(message.name, StandardCharsets.UTF_8, os);
        StringCodec.writeString(message.value, StandardCharsets.UTF_8, os);
    }

    @Override
    public Message read(InputStream is) throws IOException {
        String name = StringCodec.readString(StandardCharsets.UTF_8, is);
        String value = StringCodec.readString(StandardCharsets.UTF_8, is);
        return new TextPairMessage2(name, value);
    }
}
