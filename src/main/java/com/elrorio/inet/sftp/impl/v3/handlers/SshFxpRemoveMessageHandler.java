/*
 * Sets up each new session for the v1 remove request, using remove and v3 status assemblers.
 * handle binds the remove message class, which is looked up by name once and then cached. Success
 * is answered with code 0 and empty text. Failure is split on the Throwable: a HandleException
 * gets code 3 "permission denied", and anything else gets code 4 "error deleting file".
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpRemoveMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRemoveMessageHandler {
    /**
     * Remove message class, cached after the first session is created.
     */
    static Class sshFxpRemoveClass;

    /**
     * Only the request and status assemblers are needed, because every outcome is answered with a
     * status.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpRemoveAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpRemoveClass == null ? (sshFxpRemoveClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove")) : sshFxpRemoveClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendOKMessage(Session session, long l) {
        // The success status has code 0 and leaves both the text and the language tag empty.
        new SshFxpStatus(session, l, 0, "", "").send();
    }

    protected void sendErrorMessage(Session session, long l, Throwable throwable) {
        // A null or unrelated throwable skips this branch and gets code 4.
        if (throwable instanceof HandleException) {
            new SshFxpStatus(session, l, 3, "permission denied", "en").send();
        } else {
            new SshFxpStatus(session, l, 4, "error deleting file", "en").send();
        }
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Records the ClassNotFoundException as the cause.
            error.initCause(e);
            throw error;
        }
    }
}
