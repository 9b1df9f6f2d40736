package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NamedCodeCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        StatusCode statusCode = StatusCode.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream));
        return new NamedCodeMessage(name, statusCode);
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        NamedCodeMessage message = (NamedCodeMessage) data;
        ShortStringCodec.writeBigEndianValue(message.name, StandardCharsets.UTF_8, stream);
        ShortStringCodec.writeBigEndianValue(message.statusCode.code, StandardCharsets.UTF_8, stream);
    }

}
