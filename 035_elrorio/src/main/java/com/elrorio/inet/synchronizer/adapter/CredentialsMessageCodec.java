package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CredentialsMessageCodec implements DataCodec<Message> {
    @Override
    public void write(Message object, OutputStream out) throws IOException {
        LoginMessage message = (LoginMessage)object;
        StringCodec2.writeString(message.username, StandardCharsets.UTF_8, out);
        StringCodec2.writeString(message.password, StandardCharsets.UTF_8, out);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String username = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String password = StringCodec2.readString(StandardCharsets.UTF_8, in);
        return new LoginMessage(username, password);
    }
}
