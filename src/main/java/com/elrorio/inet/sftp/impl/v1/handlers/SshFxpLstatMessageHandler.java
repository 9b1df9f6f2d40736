/*
 * Answers an lstat request by path. The path string is resolved against the session's virtual file
 * system. An existing file gets an attributes reply, and a missing one gets a no-such-file status.
 * No permission request is fired before the attributes are read. Any throwable during lookup or
 * sending becomes a failure status, and the message is marked handled on every path.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpLstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;

public class SshFxpLstatMessageHandler extends AbstractSshFxpHandler implements SshFxpLstat.Handler {
    /**
     * Three assemblers are registered: the request, the attributes reply for an existing file, and
     * the status reply for the other outcomes.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[]{
            new SshFxpLstatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler()
    };

    // ========================= SessionCreatedEvent.Handler interface ========================

    public void handle(SessionCreatedEvent evt) {
        Session s = evt.getSession();
        s.bind(sshFxpLstatClass == null ? (sshFxpLstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat")) : sshFxpLstatClass, this);
        setAssemblers(s, ASSEMBLERS);
    }

    // ========================= SshFxpLstat.Handler interface =================================

    public void handle(SshFxpLstat msg) {
        Session session = msg.getSession();
        try {
            // If the session holds no file system, vfs is null and the next call throws, which is
            // reported as a failure.
            VirtualFileSystem vfs = getVFS(session);
            VirtualFile file = vfs.resolve(msg.getPathString());
            // Existence is tested on the resolved object, so a missing path gets a distinct status
            // instead of the generic failure.
            if (file.exists()) {
                sendAttrsMessage(session, msg.getId(), file);
            } else {
                sendNotExistsMessage(session, msg.getId());
            }
        } catch (Throwable throwable) {
            sendErrorMessage(session, msg.getId());
        } finally {
            // Runs even if building or sending a reply throws.
            msg.setHandled();
        }
    }

    // ========================= Protected stuff =============================================

    protected void sendAttrsMessage(Session session, long id, VirtualFile file) {
        new SshFxpAttrs(session, id, new Attrs(file.asFileInfo())).send();
    }

    protected void sendNotExistsMessage(Session session, long id) {
        // SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(session, id, 2).send();
    }

    protected void sendErrorMessage(Session session, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(session, id, 4).send();
    }

    // ========================= Class lookup =================================================

    static Class sshFxpLstatClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause.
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
