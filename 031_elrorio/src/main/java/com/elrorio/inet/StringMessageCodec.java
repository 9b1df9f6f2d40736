package com.elrorio.inet;

import com.elrorio.Serializer;
import com.elrorio.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringMessageCodec implements Serializer<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        String text = StringCodec2.readString(StandardCharsets.UTF_8, in);
        return new TextMessage(text);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        String text = ((TextMessage)message).text;
        StringCodec2.writeString(text, StandardCharsets.UTF_8, out);
    }
}
