/*
 * Serves readdir requests. It looks up the directory entry registered under the client's handle
 * and sends the next batch of its stored listing as a name reply. A null batch is reported as end
 * of file and any error as failure, and the message is marked handled either way. On session
 * creation it binds itself and installs the readdir, name and status assemblers.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.DirectoryEntry;
import com.elrorio.inet.sftp.impl.common.GetEntryRequest;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReaddirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.util.FileInfo;

public class SshFxpReaddirMessageHandler extends AbstractSshFxpHandler implements SshFxpReaddir.Handler {

    // PRIVATE

    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpReaddirAssembler(),
        new SshFxpNameAssembler(),
        new SshFxpStatusAssembler()
    };

    // OVERRIDDEN

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(SshFxpReaddir.class, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpReaddir message) {
        Session session = message.getSession();
        try {
            byte[] handle = message.getHandle();
            // The cast assumes the handle came from an opendir; a file handle throws
            // ClassCastException and ends up as a failure status.
            DirectoryEntry entry = (DirectoryEntry) new GetEntryRequest(session, handle).fire().getEntry();
            FileInfo[] files = entry.nextFiles();
            // Null from nextFiles ends the listing with end of file, while any non-null array,
            // even an empty one, goes out as a name reply.
            if (files != null) sendNameMessage(session, message.getId(), files);
            else sendEOFMessage(session, message.getId());
        } catch (Throwable e) {
            sendErrorMessage(session, message.getId());
        } finally {
            message.setHandled();
        }
    }

    // PROTECTED

    protected void sendNameMessage(Session session, long id, FileInfo[] files) {
        // Each FileInfo becomes one Name in the same order, so the reply holds exactly
        // files.length names.
        Name[] names = new Name[files.length];
        for (int i = 0; i < names.length; i++) names[i] = new Name(files[i]);
        new SshFxpName(session, id, names).send();
    }

    protected void sendEOFMessage(Session session, long id) {
        // 1: end of file
        new SshFxpStatus(session, id, 1).send();
    }

    protected void sendErrorMessage(Session session, long id) {
        // 4: failure
        new SshFxpStatus(session, id, 4).send();
    }

}
