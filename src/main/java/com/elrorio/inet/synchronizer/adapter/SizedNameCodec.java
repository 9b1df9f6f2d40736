package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SizedNameCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        long size = LongCodec.readLong(in);
        return new SizedNameMessage(name, size);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        SizedNameMessage p = (SizedNameMessage) dataMessage;
        StringCodec2.writeString(p.name, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(p.size, out);
    }
}
