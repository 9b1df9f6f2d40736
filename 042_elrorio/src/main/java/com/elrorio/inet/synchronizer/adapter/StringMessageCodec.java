package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static com.elrorio.util.io.StringCodec.readString;
import static com.elrorio.util.io.StringCodec.writeString;

public class StringMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        writeString(((StringMessage) message).text, StandardCharsets.UTF_8, out);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String text = readString(StandardCharsets.UTF_8, in);
        return new StringMessage(text);
    }
}
