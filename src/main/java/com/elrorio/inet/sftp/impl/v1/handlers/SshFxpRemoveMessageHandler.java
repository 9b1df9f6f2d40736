/*
 * Handles the SFTP remove request for one non-directory file. On session creation the handler
 * binds itself to the remove message type and installs its assemblers; each request then resolves
 * its filename in the session's virtual file system, fires a delete permission request, deletes
 * the file, replies OK and fires a file-deleted event. Directories and thrown errors get an error
 * status, and the message is marked handled either way.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.FileDeletedEvent;
import com.elrorio.inet.vfs.requests.DeleteFilePermissionRequest;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

public class SshFxpRemoveMessageHandler extends AbstractSshFxpHandler implements SshFxpRemove.Handler {

    /**
     * Shared by all sessions: the assembler for the request type and the one for the status reply,
     * which is the only reply this handler sends.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpRemoveAssembler(),
        new SshFxpStatusAssembler()
    };

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        // The message class is looked up by name once, then cached in the static field for later
        // sessions.
        session.bind(sshFxpRemoveClass == null ? (sshFxpRemoveClass = classForName("com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove")) : sshFxpRemoveClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpRemove fxpRemove) {
        Session session = fxpRemove.getSession();
        try {
            VirtualFile file = getVFS(session).resolve(fxpRemove.getFilenameString());

            if (!file.isDirectory()) {
                // Checked before deleting, so a request that throws here goes to the catch below
                // and the file is left untouched.
                checkOperationPermission(session, file);

                file.delete(false);
                sendOKMessage(session, fxpRemove.getId());
                new FileDeletedEvent(session, getAccount(session), file, false, true).fire();
            } else sendErrorMessage(session, fxpRemove.getId(), null);
        } catch (Throwable e) {
            sendErrorMessage(session, fxpRemove.getId(), e);
        } finally {
            fxpRemove.setHandled();
        }
    }

    protected void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        new DeleteFilePermissionRequest(session, getAccount(session), file).fire();
    }

    protected void sendOKMessage(Session session, long id) {
        // SSH_FX_OK
        new SshFxpStatus(session, id, 0).send();
    }

    /**
     * A null throwable, as passed for a directory, is not a HandleException and so yields the
     * failure code; only HandleException instances get permission denied.
     */
    protected void sendErrorMessage(Session session, long id, Throwable throwable) {
        if (throwable instanceof HandleException) {
            // SSH_FX_PERMISSION_DENIED
            new SshFxpStatus(session, id, 3).send();
        } else {
            // SSH_FX_FAILURE
            new SshFxpStatus(session, id, 4).send();
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the original as its cause, so a
     * missing message class surfaces as an unchecked error.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    static Class sshFxpRemoveClass;
}
