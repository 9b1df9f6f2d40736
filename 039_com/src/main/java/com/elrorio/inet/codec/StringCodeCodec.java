package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.StatusCode2;
import com.elrorio.inet.message.StringCodeMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodeCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        String s = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        StatusCode2 code = StatusCode2.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in));
        return new StringCodeMessage(s, code);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {
        StringCodeMessage smsg = (StringCodeMessage) m;
        ShortStringCodec.writeBigEndianValue(smsg.text, StandardCharsets.UTF_8, out);
        ShortStringCodec.writeBigEndianValue(smsg.status.code, StandardCharsets.UTF_8, out);
    }
}
