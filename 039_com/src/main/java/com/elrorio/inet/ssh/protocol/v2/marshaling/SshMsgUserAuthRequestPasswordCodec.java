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
    public SshMsgUserAuthRequestPasswordCodec() {
        super();
    }

    @Override
    public SshMsgUserAuthRequest read(InputStream is, String username, String serviceName) throws IOException {
        boolean hasNewPassword = BooleanCodec.readValue(is);
        String oldPassword;
        String newPassword;
        if (hasNewPassword) {
            oldPassword = StringCodec.readUtf8Value(is);
            newPassword = StringCodec.readUtf8Value(is);
            return new SshMsgUserAuthRequestNewPassword(username, serviceName, oldPassword, newPassword);
        } else {
            oldPassword = StringCodec.readUtf8Value(is);
            return new SshMsgUserAuthRequestPassword(username, serviceName, oldPassword);
        }
    }

    @Override
    public void write(SshMsgUserAuthRequest userAuthRequest, OutputStream os) throws IOException {
        String flag = MessageCodec.controlFlag();
        SshMsgUserAuthRequestNewPassword newPassword;
        SshMsgUserAuthRequestPassword password;
        if (userAuthRequest instanceof SshMsgUserAuthRequestNewPassword) {
            newPassword = (SshMsgUserAuthRequestNewPassword) userAuthRequest;
            BooleanCodec.writeValue(true, os);
            StringCodec.writeUtf8Value(newPassword.oldPassword, os);
            StringCodec.writeUtf8Value(newPassword.newPassword, os);
            if (flag == null) {
                return;
            }
        }

        password = (SshMsgUserAuthRequestPassword) userAuthRequest;
        BooleanCodec.writeValue(false, os);
        StringCodec.writeUtf8Value(password.password, os);
    }
}
