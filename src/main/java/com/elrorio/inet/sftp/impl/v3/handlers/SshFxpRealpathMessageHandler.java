/*
 * Sets up each new session for the v1 realpath request, using realpath, name and v3 status
 * assemblers. handle binds the realpath message class, which is looked up by name once and then
 * kept in a static field. Resolved paths go back as name messages. The only reply written here is
 * a failure status with code 4 and "error getting real path".
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRealpathAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpRealpathMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRealpathMessageHandler {
    /**
     * Loaded on the first handle call; later sessions skip the lookup.
     */
    static Class sshFxpRealpathClass;

    /**
     * One shared array: the realpath request, the name reply carrying the resolved path, and the
     * status reply.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpRealpathAssembler(), new SshFxpNameAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpRealpathClass == null ? (sshFxpRealpathClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath")) : sshFxpRealpathClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendErrorMessage(Session session, long l) {
        // The failure reply ignores the cause of the failure; every failure gets the same code and
        // text.
        new SshFxpStatus(session, l, 4, "error getting real path", "en").send();
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Wraps the lookup failure so the error still reports its cause.
            error.initCause(e);
            throw error;
        }
    }
}
