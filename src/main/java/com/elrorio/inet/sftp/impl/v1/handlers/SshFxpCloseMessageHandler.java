/*
 * Handles close requests by looking up the entry for the client's handle, destroying it if found,
 * and replying with an OK status. Setup on session creation binds this handler to the close
 * message class, loaded once by name and cached, and registers assemblers for the close message
 * and the status reply.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.FileSystemEntry;
import com.elrorio.inet.sftp.impl.common.GetEntryRequest;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpCloseAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpCloseMessageHandler extends AbstractSshFxpHandler implements SshFxpClose.Handler {
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[]{
            new SshFxpCloseAssembler(),
            new SshFxpStatusAssembler()
    };

    // ========================= SessionCreatedEvent.Handler interface ========================

    public void handle(SessionCreatedEvent evt) {
        Session s = evt.getSession();
        // The close message class is looked up by name on the first session only and cached for
        // later ones.
        s.bind(sshFxpCloseClass == null ? (sshFxpCloseClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose")) : sshFxpCloseClass, this);
        setAssemblers(s, ASSEMBLERS);
    }

    // ========================= SshFxpClose.Handler interface ================================

    public void handle(SshFxpClose msg) {
        // extracting entry by handle...
        Session session = msg.getSession();
        // The fired GetEntryRequest yields the entry for the handle; a handle with no entry gives
        // null here.
        FileSystemEntry entry = new GetEntryRequest(session, msg.getHandle()).fire().getEntry();

        // destroying entry
        if (entry != null) {
            // Only a found entry is destroyed; an unknown handle still falls through to the OK
            // reply below.
            entry.destroy();
        }

        // sending result to client
        sendStatusMessage(session, msg.getId());
        // There is no try block, so an exception from the lookup or from destroy skips both the
        // reply and this call.
        msg.setHandled();
    }

    // ========================= Protected stuff ============================================

    protected void sendStatusMessage(Session session, long id) {
        // SSH_FX_OK
        new SshFxpStatus(session, id, 0).send();
    }

    // ========================= Class lookup =================================================

    static Class sshFxpCloseClass;

    /**
     * A missing class becomes a NoClassDefFoundError that keeps the original exception as its
     * cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(ex);
            throw error;
        }
    }
}
