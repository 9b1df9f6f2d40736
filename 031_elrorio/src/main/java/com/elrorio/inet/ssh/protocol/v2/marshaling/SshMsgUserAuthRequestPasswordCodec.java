package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for SshMsgUserAuthRequestPassword
 */
public class SshMsgUserAuthRequestPasswordCodec implements SshMsgUserAuthRequestCodec.MethodCodec {

    @Override
    public SshMsgUserAuthRequest read(InputStream in, String username, String serviceName) throws IOException {
        boolean newPassword = BooleanCodec.readValue(in);
        if (newPassword) {
            String oldPassword = StringCodec.readUtf8Value(in);
            String newPassword2 = StringCodec.readUtf8Value(in);
            return new SshMsgUserAuthRequestNewPassword(username, serviceName, oldPassword, newPassword2);
        }
        else {
            String password = StringCodec.readUtf8Value(in);
            return new SshMsgUserAuthRequestPassword(username, serviceName, password);
        }
    }

    @Override
    public void write(SshMsgUserAuthRequest request, OutputStream out) throws IOException {
        if (request instanceof SshMsgUserAuthRequestNewPassword) {
            SshMsgUserAuthRequestNewPassword s = (SshMsgUserAuthRequestNewPassword) request;
            BooleanCodec.writeValue(true, out);
            StringCodec.writeUtf8Value(s.oldPassword, out);
            StringCodec.writeUtf8Value(s.newPassword, out);
            if (!MessageCodec.flowFlag) {
                return;
            }
        }
        SshMsgUserAuthRequestPassword s2 = (SshMsgUserAuthRequestPassword) request;
        BooleanCodec.writeValue(false, out);
        StringCodec.writeUtf8Value(s2.password, out);
    }
}
