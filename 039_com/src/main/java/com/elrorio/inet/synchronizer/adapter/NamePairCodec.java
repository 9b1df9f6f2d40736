package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NamePairCodec implements DataCodec<MessageCodecBase> {

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String first = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        String second = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        return new NamePair(first, second);
    }

    @Override
    public void write(MessageCodecBase namePair, OutputStream outputStream) throws IOException {
        NamePair np = ((NamePair)namePair);
        ShortStringCodec.writeBigEndianValue(np.first, StandardCharsets.UTF_8, outputStream);
        ShortStringCodec.writeBigEndianValue(np.second, StandardCharsets.UTF_8, outputStream);
    }
}
