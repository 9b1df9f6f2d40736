/*
 * Sets up each new session for the v1 opendir request, using opendir, handle and v3 status
 * assemblers. The message class is looked up by name on the first handle call and cached in a
 * static field. The reply methods cover two failure cases. A missing directory gets code 2 with
 * "no such file". Any other failure becomes code 3 "permission denied" when it is a
 * HandleException, and code 4 "cannot open directory" otherwise.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpendirAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpOpendirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpendirMessageHandler {
    /**
     * Cached opendir message class, null until the first session is created.
     */
    static Class sshFxpOpendirClass;

    /**
     * Shared by all sessions; the order is the opendir request, the handle reply, then the status
     * reply.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpOpendirAssembler(), new SshFxpHandleAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpOpendirClass == null ? (sshFxpOpendirClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpendir")) : sshFxpOpendirClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    /**
     * Used for the not-found case, kept apart from the Throwable-based error path below.
     */
    protected void sendNotExistsMessage(Session session, long l) {
        new SshFxpStatus(session, l, 2, "no such file", "en").send();
    }

    protected void sendErrorMessage(Session session, long l, Throwable throwable) {
        // A null throwable is not an instance of anything, so it gets the generic code 4 reply.
        if (throwable instanceof HandleException) {
            new SshFxpStatus(session, l, 3, "permission denied", "en").send();
        } else {
            new SshFxpStatus(session, l, 4, "cannot open directory", "en").send();
        }
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Passes the ClassNotFoundException on as the cause.
            error.initCause(e);
            throw error;
        }
    }
}
