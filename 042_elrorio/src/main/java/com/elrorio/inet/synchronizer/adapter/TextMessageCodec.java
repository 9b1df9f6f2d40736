package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static com.elrorio.util.io.StringCodec.readString;
import static com.elrorio.util.io.StringCodec.writeString;

public class TextMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String text = readString(StandardCharsets.UTF_8, in);
        return new PlainTextMessage(text);
    }

    @Override
    public void write(Message object, OutputStream out) throws IOException {
        writeString(((PlainTextMessage) object).text, StandardCharsets.UTF_8, out);
    }
}
