package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EntryInfoCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        long size = LongCodec.readBigEndianValue(inputStream);
        long modified = LongCodec.readBigEndianValue(inputStream);
        EntryType type = EntryType.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream));
        return new EntryInfo(name, size, modified, type);
    }

    @Override
    public void write(MessageCodecBase entryInfo, OutputStream outputStream) throws IOException {
        EntryInfo ei = ((EntryInfo)entryInfo);
        ShortStringCodec.writeBigEndianValue(ei.name, StandardCharsets.UTF_8, outputStream);
        LongCodec.writeBigEndianValue(ei.size, outputStream);
        LongCodec.writeBigEndianValue(ei.modified, outputStream);
        ShortStringCodec.writeBigEndianValue(ei.type.code, StandardCharsets.UTF_8, outputStream);
    }
}
