package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CredentialsCodec implements DataCodec<MessageCodecBase> {
    @Override
    public void write(MessageCodecBase message, OutputStream output) throws IOException {
        CredentialsRequest m = (CredentialsRequest) message;
        ShortStringCodec.writeBigEndianValue(m.username, StandardCharsets.UTF_8, output);
        ShortStringCodec.writeBigEndianValue(m.password, StandardCharsets.UTF_8, output);
    }

    @Override
    public MessageCodecBase read(InputStream input) throws IOException {
        String username = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
        String password = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
        return new CredentialsRequest(username, password);
    }
}
