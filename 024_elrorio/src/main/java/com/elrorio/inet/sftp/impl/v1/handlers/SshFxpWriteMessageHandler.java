package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.common.FileEntry;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpWriteAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;

public class SshFxpWriteMessageHandler extends AbstractSshFxpHandler implements SshFxpWrite.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpWriteAssembler(), new SshFxpStatusAssembler()};

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.bind(SshFxpWrite.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    public void handle(SshFxpWrite write) {
        ConnectionContext connectionContext = write.getConnectionContext();
        try {
            FileEntry entry = (FileEntry) SftpSessionParameters.getEntry(write.getHandle(), connectionContext);
            entry.writeData(write.getOffset(), write.getData());
            sendOKMessage(connectionContext, write.getId());
        } catch (Throwable e) {
            sendErrorMessage(connectionContext, write.getId());
        } finally {
            write.setHandled();
        }
    }

    protected void sendOKMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 0).send();
    }

    protected void sendErrorMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 4).send();
    }

}
