/*
 * Sets up each new session for the v1 readdir request, using readdir, name and v3 status
 * assemblers. handle loads the readdir message class by name on first use, caches it, and binds
 * this handler to it. When the listing runs out, the reply is code 1 with empty text. A failure
 * gets code 4 with "error reading directory". The failure reply takes only the session and the
 * request id.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReaddirAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpReaddirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReaddirMessageHandler {
    /**
     * Null until the first session is created, then holds the readdir message class.
     */
    static Class sshFxpReaddirClass;

    /**
     * Directory entries go out as name messages, so the name assembler sits between the request
     * and status assemblers.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpReaddirAssembler(), new SshFxpNameAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpReaddirClass == null ? (sshFxpReaddirClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpReaddir")) : sshFxpReaddirClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendEOFMessage(Session session, long l) {
        // The end-of-listing status uses code 1 and sends empty text and an empty language tag.
        new SshFxpStatus(session, l, 1, "", "").send();
    }

    protected void sendErrorMessage(Session session, long l) {
        new SshFxpStatus(session, l, 4, "error reading directory", "en").send();
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Keeps the ClassNotFoundException reachable through getCause.
            error.initCause(e);
            throw error;
        }
    }
}
