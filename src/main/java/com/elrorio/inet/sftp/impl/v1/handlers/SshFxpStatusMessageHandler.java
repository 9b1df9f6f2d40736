/*
 * Handles an incoming status message by replying with an unsupported-operation status that carries
 * the same request id.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler implements SshFxpStatus.Handler {

    /**
     * Only the status assembler is needed, since status is both the message received and the reply
     * sent.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpStatusAssembler()
    };

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpStatusClass == null ? (sshFxpStatusClass = classForName("com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus")) : sshFxpStatusClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpStatus fxpStatus) {
        // The reply reuses the incoming message's id, so the peer can match it to the message it
        // sent.
        sendStatusMessage(fxpStatus.getSession(), fxpStatus.getId());
        fxpStatus.setHandled();
    }

    protected void sendStatusMessage(Session session, long id) {
        // SSH_FX_OP_UNSUPPORTED
        new SshFxpStatus(session, id, 8).send();
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    static Class sshFxpStatusClass;
}
