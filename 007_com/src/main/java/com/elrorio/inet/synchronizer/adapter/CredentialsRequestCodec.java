package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CredentialsRequestCodec implements DataCodec<Message2> {

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        CredentialsRequest request = (CredentialsRequest) message;
        ShortStringCodec.writeBigEndianValue(request.username, StandardCharsets.UTF_8,out);
        ShortStringCodec.writeBigEndianValue(request.password, StandardCharsets.UTF_8,out);
    }

    @Override
    public Message2 read(InputStream in) throws IOException {
        String username = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8,in);
        String password = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8,in);
        return new CredentialsRequest(username, password);
    }
}
