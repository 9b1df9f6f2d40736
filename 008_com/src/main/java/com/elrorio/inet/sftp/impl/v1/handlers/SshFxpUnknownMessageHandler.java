package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.SshFxpUnknown;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpUnknownMessageHandler extends AbstractSshFxpHandler implements SshFxpUnknown.Handler {

    private static final SshFxpAssembler[] assemblers = {
        new SshFxpStatusAssembler()
    };

    public SshFxpUnknownMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext connection = event.getPayload();
        connection.bind(SshFxpUnknown.class, this);
        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpUnknown unknown) {
        ConnectionContext connection = unknown.getConnection();
        sendStatusMessage(connection, unknown.getId());
        unknown.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, 8).send();
    }
}
