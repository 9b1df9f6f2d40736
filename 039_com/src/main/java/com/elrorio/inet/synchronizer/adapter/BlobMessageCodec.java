package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BlobMessageCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        long lastModified = LongCodec.readBigEndianValue(inputStream);
        byte[] content = IntByteArrayCodec.readBigEndianValue(inputStream);
        return new BlobMessage(name, lastModified, content);
    }

    @Override
    public void write(MessageCodecBase namedLongMessage, OutputStream outputStream) throws IOException {
        BlobMessage nlm = ((BlobMessage)namedLongMessage);
        ShortStringCodec.writeBigEndianValue(nlm.name, StandardCharsets.UTF_8, outputStream);
        LongCodec.writeBigEndianValue(nlm.lastModified, outputStream);
        IntByteArrayCodec.writeBigEndianValue(nlm.content, nlm.offset, nlm.length, outputStream);
    }
}
