package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = UnsignedIntStreams.readInt(input);
        String text = TextStreams.readUtf8(input);
        return new TextMessage(id, text);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        TextMessage tm = (TextMessage)message;
        UnsignedIntStreams.writeInt(tm.id, output);
        TextStreams.writeUtf8(tm.text, output);
    }

}
