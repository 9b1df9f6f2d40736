/*
 * Answers every message decoded as SshFxpUnknown with an unsupported-operation status carrying
 * that message's id. Binding happens per session when it is created, using the common
 * SshFxpUnknown type rather than a v1 message class.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.common.SshFxpUnknown;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpUnknownMessageHandler extends AbstractSshFxpHandler implements SshFxpUnknown.Handler {

    /**
     * Only the status assembler is registered; the unknown message type has no assembler in this
     * list.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpStatusAssembler()
    };

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpUnknownClass == null ? (sshFxpUnknownClass = classForName("com.elrorio.inet.sftp.impl.common.SshFxpUnknown")) : sshFxpUnknownClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpUnknown fxpUnknown) {
        // Replying with the incoming id lets the client pair this status with the message it sent.
        sendStatusMessage(fxpUnknown.getSession(), fxpUnknown.getId());
        fxpUnknown.setHandled();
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

    static Class sshFxpUnknownClass;
}
