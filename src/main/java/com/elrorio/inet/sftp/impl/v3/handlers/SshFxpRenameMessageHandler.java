/*
 * Sets up each new session for the v2 rename request, using the v2 rename assembler and the v3
 * status assembler. handle binds the v2 rename message class, which is looked up once and cached.
 * Success gets code 0. Failure is sorted on SecurityException, not HandleException as in the other
 * handlers: a SecurityException gets code 3, and anything else gets code 4 "operation failed".
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpRenameMessageHandler extends com.elrorio.inet.sftp.impl.v2.handlers.SshFxpRenameMessageHandler {
    /**
     * Null until the first handle call loads the v2 rename class.
     */
    static Class sshFxpRenameClass;

    /**
     * Mixes the v2 request assembler with the v3 status assembler in one shared array.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpRenameAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpRenameClass == null ? (sshFxpRenameClass = loadClass("com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename")) : sshFxpRenameClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendOKMessage(Session session, long l) {
        new SshFxpStatus(session, l, 0, "", "").send();
    }

    protected void sendErrorMessage(Session session, long l, Throwable throwable) {
        // For example, a SecurityException thrown during rename of request 12 yields status 12 / 3
        // / "permission denied".
        if (throwable instanceof SecurityException) {
            new SshFxpStatus(session, l, 3, "permission denied", "en").send();
        } else {
            new SshFxpStatus(session, l, 4, "operation failed", "en").send();
        }
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Keeps the underlying ClassNotFoundException as the cause.
            error.initCause(e);
            throw error;
        }
    }
}
