package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.StringMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        String s = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new StringMessage(s);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {
        StringMessage sm = (StringMessage) m;
        ShortStringCodec.writeBigEndianValue(sm.text, StandardCharsets.UTF_8, out);
    }
}
