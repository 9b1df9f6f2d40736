package com.elrorio.inet.proxy.socks.protocol.v5.marshaling;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.PasswordAuthenticationRequest;
import com.elrorio.util.io.binary.ByteCodec;
import com.elrorio.util.io.binary.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A codec for reading and writing instances of type {@link PasswordAuthenticationRequest}.
 */
public class PasswordAuthenticationRequestCodec extends BaseAuthenticationCodec {

    @Override
    public Message read(InputStream is) throws IOException {
        int version = ByteCodec.readValue(is) & 0xff;
        assertVersionSupported(version);

        String username = StringCodec.readValue(StandardCharsets.UTF_8, is);
        String password = StringCodec.readValue(StandardCharsets.UTF_8, is);

        return new PasswordAuthenticationRequest(username, password);
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        PasswordAuthenticationRequest request = (PasswordAuthenticationRequest) m;
        ByteCodec.writeValue((byte) 1, os);
        StringCodec.writeValue(request.username, StandardCharsets.UTF_8, os);
        StringCodec.writeValue(request.password, StandardCharsets.UTF_8, os);
    }
}
