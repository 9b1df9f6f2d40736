/*
 * Sets up each new session for the v1 open request, using assemblers for open, handle and v3
 * status messages. On session creation, handle binds this handler to the open message class, which
 * is looked up by name once and cached. sendErrorMessage picks the status reply from the kind of
 * Throwable it receives: a HandleException gets a permission reply, and anything else gets a
 * generic open failure.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpenAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpOpenMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpenMessageHandler {
    /**
     * Filled on the first handle call and reused for all later sessions.
     */
    static Class sshFxpOpenClass;

    /**
     * Holds the assemblers for the open request, the handle reply and the v3 status reply, shared
     * across sessions.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpOpenAssembler(), new SshFxpHandleAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpOpenClass == null ? (sshFxpOpenClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpen")) : sshFxpOpenClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendErrorMessage(Session session, long l, Throwable throwable) {
        // A null throwable fails instanceof, so it falls through to the generic code 4 reply.
        if (throwable instanceof HandleException) {
            // For example, with request id 7 and a HandleException, the reply is status 7 / 3 /
            // "permission denied" / "en".
            new SshFxpStatus(session, l, 3, "permission denied", "en").send();
        } else {
            new SshFxpStatus(session, l, 4, "error opening file", "en").send();
        }
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Keeps the original lookup failure as the cause of the error.
            error.initCause(e);
            throw error;
        }
    }
}
