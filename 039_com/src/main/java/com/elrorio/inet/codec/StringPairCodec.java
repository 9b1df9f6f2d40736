package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.StringPairMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPairCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream is) throws IOException {
        String first = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
        String second = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
        return new StringPairMessage(first, second);
    }

    @Override
    public void write(Message2 s, OutputStream os) throws IOException {
        StringPairMessage swm = (StringPairMessage) s;
        ShortStringCodec.writeBigEndianValue(swm.first, StandardCharsets.UTF_8, os);
        ShortStringCodec.writeBigEndianValue(swm.second, StandardCharsets.UTF_8, os);
    }
}
