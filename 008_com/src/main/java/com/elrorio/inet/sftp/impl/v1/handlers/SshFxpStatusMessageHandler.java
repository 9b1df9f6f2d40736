package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler implements SshFxpStatus.Handler {

    private static final SshFxpAssembler[] assemblers = {
        new SshFxpStatusAssembler()
    };

    public SshFxpStatusMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext connection = event.getPayload();
        connection.bind(SshFxpStatus.class, this);
        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpStatus status) {
        ConnectionContext connection = status.getConnection();
        sendStatusMessage(connection, status.getId());
        status.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, 8).send();
    }
}
