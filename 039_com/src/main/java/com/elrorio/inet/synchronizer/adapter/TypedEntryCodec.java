package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TypedEntryCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        EntryType type = EntryType.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream));
        long size = LongCodec.readBigEndianValue(inputStream);
        return new TypedEntry(name, type, size);
    }

    @Override
    public void write(MessageCodecBase typedEntry, OutputStream outputStream) throws IOException {
        TypedEntry message = ((TypedEntry)typedEntry);

        ShortStringCodec.writeBigEndianValue(message.name, StandardCharsets.UTF_8, outputStream);
        ShortStringCodec.writeBigEndianValue(message.type.code, StandardCharsets.UTF_8, outputStream);
        LongCodec.writeBigEndianValue(message.size, outputStream);
    }
}
