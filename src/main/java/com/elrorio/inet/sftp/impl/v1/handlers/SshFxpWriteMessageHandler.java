/*
 * Writes client data into the file entry that a request's handle refers to. At session creation
 * the handler binds itself to the write message type and installs the write and status assemblers.
 * Each request looks up its handle through a GetEntryRequest, writes the data at the requested
 * offset and replies OK. Any thrown error gets a failure status, and the message is always marked
 * handled.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.FileEntry;
import com.elrorio.inet.sftp.impl.common.GetEntryRequest;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpWriteAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;

public class SshFxpWriteMessageHandler extends AbstractSshFxpHandler implements SshFxpWrite.Handler {

    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpWriteAssembler(),
        new SshFxpStatusAssembler()
    };

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpWriteClass == null ? (sshFxpWriteClass = classForName("com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite")) : sshFxpWriteClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpWrite fxpWrite) {
        Session session = fxpWrite.getSession();

        try {
            // The looked-up entry is cast to FileEntry; an entry of another type throws
            // ClassCastException, which the catch turns into a failure status like any other
            // error.
            FileEntry fileEntry = (FileEntry) new GetEntryRequest(session, fxpWrite.getHandle()).fire().getEntry();
            fileEntry.writeData(fxpWrite.getOffset(), fxpWrite.getData());
            sendOKMessage(session, fxpWrite.getId());
        } catch (Throwable e) {
            sendErrorMessage(session, fxpWrite.getId());
        } finally {
            fxpWrite.setHandled();
        }
    }

    protected void sendOKMessage(Session session, long id) {
        // SSH_FX_OK
        new SshFxpStatus(session, id, 0).send();
    }

    protected void sendErrorMessage(Session session, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(session, id, 4).send();
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    /**
     * Set on the first session creation and reused for every later one.
     */
    static Class sshFxpWriteClass;
}
