/*
 * Sets up each new session to take the v1 name message, paired with v3 status replies. On session
 * creation, handle binds this handler to that message class and gives the session the name and v3
 * status assemblers. sendStatusMessage always answers with status code 8 and the English text
 * "unsupported operation". The message class is looked up by name only once and then cached in a
 * static field.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpNameMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpNameMessageHandler {
    /**
     * Stays null until the first handle call loads the class; every later session reuses the
     * cached Class.
     */
    static Class sshFxpNameClass;
    /**
     * This single array instance is handed to every session that this handler sets up.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = {new SshFxpNameAssembler(), new SshFxpStatusAssembler()};

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpNameClass == null ? (sshFxpNameClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpName")) : sshFxpNameClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    protected void sendStatusMessage(Session session, long l) {
        // l is the id of the request being answered. The status object is built and sent at once
        // and is not kept.
        new SshFxpStatus(session, l, 8, "unsupported operation", "en").send();
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            // Chaining the ClassNotFoundException as the cause keeps the missing class name
            // visible in the stack trace.
            error.initCause(e);
            throw error;
        }
    }
}
