/*
 * Serves read requests. It looks up the file entry registered under the client's handle and reads
 * the requested offset and length from it. Data goes back in a data reply, a null result from the
 * entry is reported as end of file, and every error is reported as failure. Binding and the
 * assemblers for read, data and status messages are installed when a session is created.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.FileEntry;
import com.elrorio.inet.sftp.impl.common.GetEntryRequest;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReadAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpReadMessageHandler extends AbstractSshFxpHandler implements SshFxpRead.Handler {

    // PRIVATE

    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpReadAssembler(),
        new SshFxpDataAssembler(),
        new SshFxpStatusAssembler()
    };

    // OVERRIDDEN

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(SshFxpRead.class, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpRead message) {
        Session session = message.getSession();
        try { 
            byte[] handle = message.getHandle();
            // The cast assumes the handle names a file entry; a handle for a directory entry
            // throws ClassCastException, which the catch turns into a failure status.
            FileEntry entry = (FileEntry) new GetEntryRequest(session, handle).fire().getEntry();
            byte[] data = entry.readData(message.getOffset(), message.getLength());
            // Null from readData is the end-of-file signal and is answered with a status, not with
            // an empty data reply.
            if (data != null) sendDataMessage(session, message.getId(), data);
            else sendEOFMessage(session, message.getId());
        } catch (Throwable e) {
            // Every throwable collapses to the same failure status, so the client cannot tell the
            // causes apart.
            sendErrorMessage(session, message.getId());
        } finally {
            message.setHandled();
        }
    }

    // PROTECTED

    protected void sendDataMessage(Session session, long id, byte[] data) {
        new SshFxpData(session, id, data).send();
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
