/*
 * Turns down every readlink request. The handler extends the common abstract handler directly and
 * implements the v3 readlink Handler interface. On session creation it binds itself to the v3
 * readlink message class, which is cached after the first lookup, and installs the readlink and
 * status assemblers. Each incoming readlink message is answered with status code 8, "unsupported
 * operation", and then marked as handled.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpReadlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpReadlinkMessageHandler extends AbstractSshFxpHandler implements SshFxpReadlink.Handler {
    /**
     * Holds the v3 readlink message class once it has been looked up.
     */
    static Class sshFxpReadlinkClass;
    /**
     * The only reply is a status, so no other reply assembler is needed.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpReadlinkAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpReadlinkClass == null ? (sshFxpReadlinkClass = loadClass("com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink")) : sshFxpReadlinkClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpReadlink message) {
        // The reply is sent before the message is marked handled; the reply reuses the message's
        // own session and id.
        sendStatusMessage(message.getSession(), message.getId());
        message.setHandled();
    }

    protected void sendStatusMessage(Session session, long l) {
        new SshFxpStatus(session, l, 8, "unsupported operation", "en").send();
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Keeps the cause of the failed lookup.
            error.initCause(e);
            throw error;
        }
    }
}
