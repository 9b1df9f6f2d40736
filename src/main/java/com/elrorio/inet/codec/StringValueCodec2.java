package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.TextMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringValueCodec2 implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        String text = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new TextMessage(text);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {
        TextMessage tm = (TextMessage) m;
        ShortStringCodec.writeBigEndianValue(tm.text, StandardCharsets.UTF_8, out);
    }
}
