package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NamedFlagCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        boolean flag = BooleanCodec.readValue(inputStream);
        return new NamedFlag(name, flag);
    }

    @Override
    public void write(MessageCodecBase namedFlag, OutputStream outputStream) throws IOException {
        NamedFlag nf = ((NamedFlag)namedFlag);
        ShortStringCodec.writeBigEndianValue(nf.name, StandardCharsets.UTF_8, outputStream);
        BooleanCodec.writeValue(nf.flag, outputStream);
    }
}
