/*
 * Creates a directory at a path given by the client. The path is resolved in the session's virtual
 * file system, and a create-directory permission request is fired for the session's account. The
 * directory is then created and OK is sent, and only after that is a DirectoryCreatedEvent fired.
 * Errors map to permission denied for a HandleException and to failure otherwise; the message is
 * marked handled on every path.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.events.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.requests.CreateDirectoryPermissionRequest;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

public class SshFxpMkdirMessageHandler extends AbstractSshFxpHandler implements SshFxpMkdir.Handler {
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[]{
            new SshFxpMkdirAssembler(),
            new SshFxpStatusAssembler()
    };

    // ========================= SessionCreatedEvent.Handler interface ========================

    public void handle(SessionCreatedEvent evt) {
        Session s = evt.getSession();
        // The mkdir message class is loaded by name once and kept in the static field for later
        // sessions.
        s.bind(sshFxpMkdirClass == null ? (sshFxpMkdirClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir")) : sshFxpMkdirClass, this);
        setAssemblers(s, ASSEMBLERS);
    }

    // ========================= SshFxpMkdir.Handler interface ================================

    public void handle(SshFxpMkdir msg) {
        Session session = msg.getSession();
        try {
            VirtualFileSystem vfs = getVFS(session);
            // The permission request is fired before createDirectory, so a request that throws
            // leaves nothing created.
            VirtualFile file = vfs.resolve(msg.getPathString());

            // checking permission
            checkOperationPermission(session, file);

            // creating directory
            file.createDirectory();

            // The event is fired after the reply, so it follows only a createDirectory call that
            // returned normally.
            sendOKMessage(session, msg.getId());

            // firing event about directory created
            new DirectoryCreatedEvent(session, getAccount(session), file, true).fire();
        } catch (Throwable throwable) {
            sendErrorMessage(session, msg.getId(), throwable);
        } finally {
            // Runs on every path, including when the error reply itself throws.
            msg.setHandled();
        }
    }

    // ========================= Protected stuff ================================================

    protected void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        new CreateDirectoryPermissionRequest(session, getAccount(session), file).fire();
    }

    protected void sendOKMessage(Session session, long id) {
        // SSH_FX_OK
        new SshFxpStatus(session, id, 0).send();
    }

    protected void sendErrorMessage(Session session, long id, Throwable throwable) {
        // Any HandleException gives permission denied; other throwables, such as an error from
        // createDirectory or a null file system, give failure.
        if (throwable instanceof HandleException) {
            // SSH_FX_PERMISSION_DENIED
            new SshFxpStatus(session, id, 3).send();
        } else {
            // SSH_FX_FAILURE
            new SshFxpStatus(session, id, 4).send();
        }
    }

    // ========================= Class lookup =================================================

    static Class sshFxpMkdirClass;

    /**
     * A missing class becomes a NoClassDefFoundError that carries the original exception as its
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
