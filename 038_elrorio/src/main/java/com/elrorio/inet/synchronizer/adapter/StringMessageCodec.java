package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        ShortStringCodec.writeBigEndianValue(((StringMessage) data).value, StandardCharsets.UTF_8, stream);
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        return new StringMessage(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream));
    }

}
