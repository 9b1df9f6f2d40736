package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextCodec implements DataCodec<Message> {
    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        ClientSession session = (ClientSession) dataMessage;
        StringCodec2.writeString(session.sessionId, StandardCharsets.UTF_8, out);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String pid = StringCodec2.readString(StandardCharsets.UTF_8, in);
        return new ClientSession(pid);
    }
}
