/*
 * Serves realpath requests. It resolves the client's path in the session's virtual file system and
 * replies with a single name entry for the result. The entry's attributes come from the resolved
 * file, and its name is replaced with the resolved path. Any error during resolution or conversion
 * produces a failure status, and the message is marked handled either way.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRealpathAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.FileInfo;

public class SshFxpRealpathMessageHandler extends AbstractSshFxpHandler implements SshFxpRealpath.Handler {

    // PRIVATE

    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpRealpathAssembler(),
        new SshFxpNameAssembler(),
        new SshFxpStatusAssembler()
    };

    // OVERRIDDEN

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(SshFxpRealpath.class, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpRealpath message) {
        Session session = message.getSession();
        try {
            VirtualFileSystem vfs = getVFS(session);
            VirtualFile file = vfs.resolve(message.getPathString());
            FileInfo info = file.asFileInfo();
            // The resolved path replaces whatever name asFileInfo supplied; an empty path is sent
            // as the path separator instead, so the client never gets an empty name.
            info.setName(file.getPath().length() != 0 ? file.getPath() : PathSystem.getSeparator());
            sendNameMessage(session, message.getId(), info);
        } catch (Throwable e) {
            sendErrorMessage(session, message.getId());
        } finally {
            message.setHandled();
        }
    }

    protected void sendNameMessage(Session session, long id, FileInfo info) {
        // The reply always carries exactly one name, built from the adjusted info.
        new SshFxpName(session, id, new Name[]{ new Name(info) }).send();
    }

    protected void sendErrorMessage(Session session, long id) {
        // 4: failure
        new SshFxpStatus(session, id, 4).send();
    }

}
