/*
 * Sets up each new session for the v1 rmdir request, using rmdir and v3 status assemblers. handle
 * binds the rmdir message class, which is resolved by name on first use and cached. A successful
 * removal is answered with code 0 and empty text. A HandleException failure gets code 3
 * "permission denied", and any other Throwable, null included, gets code 4 "error deleting
 * directory".
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRmdirAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpRmdirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRmdirMessageHandler {
    /**
     * Shared static cache for the rmdir message class, set on the first session.
     */
    static Class sshFxpRmdirClass;
    /**
     * Every rmdir outcome is a status reply, so only two assemblers are needed.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpRmdirAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpRmdirClass == null ? (sshFxpRmdirClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir")) : sshFxpRmdirClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendOKMessage(Session session, long l) {
        // Code 0 with no text and no language tag marks success.
        new SshFxpStatus(session, l, 0, "", "").send();
    }

    protected void sendErrorMessage(Session session, long l, Throwable throwable) {
        // Same split as remove: only a HandleException counts as a permission failure.
        if (throwable instanceof HandleException) {
            new SshFxpStatus(session, l, 3, "permission denied", "en").send();
        } else {
            new SshFxpStatus(session, l, 4, "error deleting directory", "en").send();
        }
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Makes the class lookup failure available through getCause.
            error.initCause(e);
            throw error;
        }
    }
}
