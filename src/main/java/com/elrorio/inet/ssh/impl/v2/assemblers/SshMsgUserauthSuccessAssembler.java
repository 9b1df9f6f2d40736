/*
 * Handles the user-authentication success message, type 52, which has an empty body: storeMessage
 * writes nothing and restoreMessage consumes nothing.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthSuccessAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 52;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshMsgUserauthSuccess.class};
    }

    /**
     * Only checks that the message is exactly the success class; no bytes are written.
     */
    public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
        Assert.areEqual(
                sshMsg.getClass(),
                SshMsgUserauthSuccess.class,
                "unsupported message type");
    }

    /**
     * Ignores the stream entirely, since the message holds no fields beyond its session.
     */
    public SshMsg restoreMessage(Session session, InputStream is) throws IOException {
        return new SshMsgUserauthSuccess(session);
    }
}
