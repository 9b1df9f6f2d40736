package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpWriteAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpWriteMessageHandler extends AbstractSshFxpHandler implements SshFxpWrite.Handler {

    private static final SshFxpAssembler[] assemblers = {
        new SshFxpWriteAssembler(),
        new SshFxpStatusAssembler()
    };

    public SshFxpWriteMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext connection = event.getPayload();
        connection.bind(SshFxpWrite.class, this);
        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpWrite write) {
        ConnectionContext connection = write.getConnection();
        try {
            FileOperation operation = (FileOperation) SftpSessionParameters.getOperation(write.getHandle(), connection);
            operation.writeData(write.getOffset(), write.getData());

            sendOKMessage(connection, write.getId());
        } catch (Throwable e) {
            sendErrorMessage(connection, write.getId());
        } finally {
            write.setHandled();
        }
    }

    protected void sendOKMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, 0).send();
    }

    protected void sendErrorMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, 4).send();
    }

}
