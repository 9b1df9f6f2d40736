package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserAuthRequestPasswordCodec implements SshMsgUserAuthRequestCodec.MethodCodec {

    @Override
    public SshMsgUserAuthRequest read(InputStream in, String username, String serviceName) throws IOException {
        final boolean containNewPassword = BooleanCodec.readValue(in);
        if (containNewPassword) {
            final String oldPassword = StringCodec.readUtf8Value(in);
            final String newPassword = StringCodec.readUtf8Value(in);
            return new SshMsgUserAuthRequestNewPassword(username, serviceName, oldPassword, newPassword);
        }
        String password = StringCodec.readUtf8Value(in);
        return new SshMsgUserAuthRequestPassword(username, serviceName, password);
    }

    @Override
    public void write(SshMsgUserAuthRequest request, OutputStream out) throws IOException {
        if (request instanceof SshMsgUserAuthRequestNewPassword) {
            final SshMsgUserAuthRequestNewPassword newPasswordRequest = (SshMsgUserAuthRequestNewPassword) request;
            BooleanCodec.writeValue(true, out);
            StringCodec.writeUtf8Value(newPasswordRequest.oldPassword, out);
            StringCodec.writeUtf8Value(newPasswordRequest.newPassword, out);
        } else {
            final SshMsgUserAuthRequestPassword passwordRequest = (SshMsgUserAuthRequestPassword) request;
            BooleanCodec.writeValue(false, out);
            StringCodec.writeUtf8Value(passwordRequest.password, out);
        }
    }

}
