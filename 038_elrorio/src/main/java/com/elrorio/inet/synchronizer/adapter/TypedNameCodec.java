package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TypedNameCodec implements DataCodec<Message> {

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        TypedNameMessage message = (TypedNameMessage) data;
        ByteCodec.writeValue(((byte) message.type.code), stream);
        ShortStringCodec.writeBigEndianValue(message.name, StandardCharsets.UTF_8, stream);
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        NameType type = NameType.forCode(ByteCodec.readValue(stream) & 0xFF);
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        return new TypedNameMessage(type, name);
    }

}
