package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static com.elrorio.util.io.StringCodec.readString;
import static com.elrorio.util.io.StringCodec.writeString;

public class TextPayloadMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        var text = readString(StandardCharsets.UTF_8, in);
        return new TextPayloadMessage(text);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        var pathRequest = (TextPayloadMessage) message;
        writeString(pathRequest.text, StandardCharsets.UTF_8, out);
    }
}
