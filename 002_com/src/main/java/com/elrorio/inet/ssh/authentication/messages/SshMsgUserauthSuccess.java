/*
 * Represents the user-auth success message, type 52, which has no payload: readFrom only checks
 * that its stream is non-null and reads nothing, and writeTo writes only what the base Message
 * writes for the type.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthSuccess extends Message {
    public static final int TYPE = 52;

    public static SshMsgUserauthSuccess readFrom(InputStream in) {
        Assert.notNull(in);

        return new SshMsgUserauthSuccess();
    }

    public SshMsgUserauthSuccess() {
        super(TYPE);
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
    }

    public String toString() {
        return "SSH_MSG_USERAUTH_SUCCESS";
    }
}
