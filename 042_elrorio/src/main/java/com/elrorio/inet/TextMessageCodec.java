package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String text = TextStreams.readUtf8String(input);
        return new TextMessage(id, text);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        TextMessage tm = (TextMessage)message;
        IntStreams.writeInt(tm.id, output);
        TextStreams.writeUtf8String(tm.text, output);
    }

}
