package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NameOnlyCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        return new NameOnly(name);
    }

    @Override
    public void write(MessageCodecBase namedOnly, OutputStream outputStream) throws IOException {
        NameOnly no = ((NameOnly)namedOnly);
        ShortStringCodec.writeBigEndianValue(no.name, StandardCharsets.UTF_8, outputStream);
    }
}
