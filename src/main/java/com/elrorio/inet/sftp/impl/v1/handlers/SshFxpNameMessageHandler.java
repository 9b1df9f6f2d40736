/*
 * Answers every incoming name message with an operation-unsupported status that carries the same
 * request id, then marks the message handled. On session creation it binds itself as the session's
 * handler for that message type and installs the assemblers for name and status messages. Both the
 * incoming type and the reply type can then be processed, and the one static assembler array is
 * shared by every session.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpNameMessageHandler extends AbstractSshFxpHandler implements SshFxpName.Handler {

    // PRIVATE

    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpNameAssembler(),
        new SshFxpStatusAssembler()
    };

    // OVERRIDDEN

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(SshFxpName.class, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpName message) {
        Session session = message.getSession();
        long id = message.getId();
        // The reply reuses the request id so the client can match this status to the name message
        // it sent.
        sendStatusMessage(session, id);
        message.setHandled();
    }

    // PROTECTED

    protected void sendStatusMessage(Session session, long id) {
        // 8: operation unsupported
        new SshFxpStatus(session, id, 8).send();
    }

}
