/*
 * Returns the next batch of names for an SFTP readdir request. The handle from a prior opendir is
 * looked up through SftpSessionParameters.getOperation and cast to DirectoryEntry, whose nextFiles
 * supplies the next list of FileInfo; each is wrapped in a Name and all are sent in one name
 * message. Once nextFiles returns null, the client gets an end-of-file status, which is how it
 * learns the listing is finished.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.DirectoryEntry;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReaddirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.FileInfo;

import java.util.List;

public class SshFxpReaddirMessageHandler extends AbstractSshFxpHandler implements SshFxpReaddir.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpReaddirAssembler(),
            new SshFxpNameAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpReaddirMessageHandler(RemoteFileSystem fs) {
        super(fs);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext cx = event.getPayload();
        cx.bind(SshFxpReaddir.class, this);
        setAssemblers(cx, assemblers);
    }


    public void handle(SshFxpReaddir message) {
        ConnectionContext cx = message.getConnectionContext();
        try {
            DirectoryEntry de = (DirectoryEntry) SftpSessionParameters.getOperation(message.getHandle(), cx);
            // The raw List is handed to sendNameMessage, whose parameter is List<FileInfo>, so the
            // elements must be FileInfo; anything else fails with ClassCastException inside the
            // loop and ends as a failure status.
            List fis = de.nextFiles();
            if (fis != null) sendNameMessage(cx, message.getId(), fis);
            else sendEOFMessage(cx, message.getId());
        } catch (Throwable x) {
            sendErrorMessage(cx, message.getId());
        } finally {
            message.setHandled();
        }
    }

    protected void sendNameMessage(ConnectionContext cx, long id, List<FileInfo> fia) {
        Name[] na = new Name[fia.size()];
        // Example: a batch of three FileInfo values gives a three-element Name array, in the same
        // order, inside one reply.
        for (int i = 0; i < na.length; i++) na[i] = new Name(fia.get(i));
        new SshFxpName(cx, id, na).send();
    }

    protected void sendEOFMessage(ConnectionContext cx, long id) {
        // SSH_FX_EOF
        new SshFxpStatus(cx, id, 1).send();
    }

    protected void sendErrorMessage(ConnectionContext cx, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(cx, id, 4).send();
    }

}
