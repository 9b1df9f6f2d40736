/*
 * Sets up each new session for the v1 read request, using read, data and v3 status assemblers.
 * handle binds the read message class, which is looked up once by name and then cached. The
 * replies are an end-of-file status with code 1 and empty text and language, or a failure status
 * with code 4 and "error reading file". Neither reply carries any cause.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReadAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpReadMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReadMessageHandler {
    /**
     * Set on the first handle call and reused for every later session.
     */
    static Class sshFxpReadClass;

    /**
     * The data assembler is here because successful reads are answered with data messages, not
     * status messages.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpReadAssembler(), new SshFxpDataAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpReadClass == null ? (sshFxpReadClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead")) : sshFxpReadClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendEOFMessage(Session session, long l) {
        // The text and language tag are both left empty for end of file.
        new SshFxpStatus(session, l, 1, "", "").send();
    }

    protected void sendErrorMessage(Session session, long l) {
        new SshFxpStatus(session, l, 4, "error reading file", "en").send();
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Attaches the lookup failure as the cause so it is not lost.
            error.initCause(e);
            throw error;
        }
    }
}
