/*
 * Answers a stat request on an open handle with that file's attributes. The handle is looked up
 * through GetEntryRequest. The entry's VirtualFile is turned by asFileInfo into an Attrs payload
 * and sent as an attributes message, while any throwable instead yields a failure status. Session
 * setup binds the handler to the request class and registers assemblers for the request, the
 * attributes reply and the status reply.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.FileEntry;
import com.elrorio.inet.sftp.impl.common.GetEntryRequest;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpFstatMessageHandler extends AbstractSshFxpHandler implements SshFxpFstat.Handler {
    /**
     * The attributes assembler is listed because the success reply is an SshFxpAttrs message, not
     * a status.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[]{
            new SshFxpFstatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler()
    };

    // ========================= SessionCreatedEvent.Handler interface ========================

    public void handle(SessionCreatedEvent evt) {
        Session s = evt.getSession();
        s.bind(sshFxpFstatClass == null ? (sshFxpFstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpFstat")) : sshFxpFstatClass, this);
        setAssemblers(s, ASSEMBLERS);
    }

    // ========================= SshFxpFstat.Handler interface ============================

    public void handle(SshFxpFstat msg) {
        // extracting currently used file by handle...
        Session session = msg.getSession();
        try {
            // A null entry or one that is not a FileEntry throws here or on the next line and
            // lands in the catch.
            FileEntry entry = (FileEntry) new GetEntryRequest(session, msg.getHandle()).fire().getEntry();
            VirtualFile file = entry.getFile();

            // sending result to client
            sendAttrsMessage(session, msg.getId(), file);
        } catch (Throwable throwable) {
            // The throwable's type is not inspected: every error, whatever its kind, gets the same
            // failure status.
            sendErrorMessage(session, msg.getId());
        } finally {
            // Marks the message handled whether the attributes or the failure status was sent.
            msg.setHandled();
        }
    }

    // ========================= Protected stuff =============================================

    protected void sendAttrsMessage(Session session, long id, VirtualFile file) {
        new SshFxpAttrs(session, id, new Attrs(file.asFileInfo())).send();
    }

    protected void sendErrorMessage(Session session, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(session, id, 4).send();
    }

    // ========================= Class lookup =================================================

    static Class sshFxpFstatClass;

    /**
     * Converts ClassNotFoundException into a NoClassDefFoundError that keeps the original as its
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
