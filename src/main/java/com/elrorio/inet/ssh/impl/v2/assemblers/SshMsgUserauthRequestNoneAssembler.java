/*
 * Serves the "none" authentication method, whose request carries nothing after the common
 * username, service and method fields.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestNoneAssembler implements SshMsgUserauthRequestSubAssembler {

    public String getMethod() {
        return "none";
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshMsgUserauthRequestNone.class};
    }

    /**
     * Writes no bytes; it only asserts that the message is exactly of the none-request class.
     */
    public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
        Assert.areEqual(
                sshMsg.getClass(),
                SshMsgUserauthRequestNone.class,
                "unsupported message type");
    }

    /**
     * Reads nothing from the stream, since this body ends with the method name consumed by the
     * outer assembler.
     */
    public SshMsg restoreMessage(Session session, byte[] username, byte[] service, InputStream is) throws IOException {
        return new SshMsgUserauthRequestNone(session, username, service);
    }
}
