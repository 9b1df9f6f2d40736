package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NameLongFlagMessageCodec implements DataCodec<MessageCodecBase> {
    @Override
    public void write(MessageCodecBase namedLongFlagMessage, OutputStream outputStream) throws IOException {
        NameLongFlagMessage nlm = ((NameLongFlagMessage)namedLongFlagMessage);
        ShortStringCodec.writeBigEndianValue(nlm.name, StandardCharsets.UTF_8, outputStream);
        LongCodec.writeBigEndianValue(nlm.lastModified, outputStream);
        BooleanCodec.writeValue(nlm.flag, outputStream);
    }

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        long lastModified = LongCodec.readBigEndianValue(inputStream);
        boolean flag = BooleanCodec.readValue(inputStream);
        return new NameLongFlagMessage(name, lastModified, flag);
    }

}
