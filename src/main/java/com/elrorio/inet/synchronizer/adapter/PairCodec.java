package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PairCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String label = StringCodec2.readString(StandardCharsets.UTF_8, in);
        return new PairMessage(name, label);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        PairMessage pairMessage = (PairMessage) dataMessage;
        StringCodec2.writeString(pairMessage.name, StandardCharsets.UTF_8, out);
        StringCodec2.writeString(pairMessage.label, StandardCharsets.UTF_8, out);
    }
}
