package com.elrorio.inet.codec;

import com.elrorio.inet.message.LoginRequest;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TwoStringMessageCodec2 implements DataCodec<Message2>
{
    @Override
    public Message2 read(final InputStream in) throws IOException {
        final String username = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        final String password = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new LoginRequest(username, password);
    }
    
    @Override
    public void write(final Message2 k, final OutputStream out) throws IOException {
        final LoginRequest req = (LoginRequest)k;
        ShortStringCodec.writeBigEndianValue(req.username, StandardCharsets.UTF_8, out);
        ShortStringCodec.writeBigEndianValue(req.password, StandardCharsets.UTF_8, out);
    }
}
