package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NamedLongCodec implements DataCodec<MessageCodecBase> {
    @Override
    public void write(MessageCodecBase messageCodecBase, OutputStream outputStream) throws IOException {
        NamedValue namedValue = ((NamedValue)messageCodecBase);
        ShortStringCodec.writeBigEndianValue(namedValue.name, StandardCharsets.UTF_8, outputStream);
        LongCodec.writeBigEndianValue(namedValue.value, outputStream);
    }

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        long value = LongCodec.readBigEndianValue(inputStream);
        return new NamedValue(name, value);
    }
}
