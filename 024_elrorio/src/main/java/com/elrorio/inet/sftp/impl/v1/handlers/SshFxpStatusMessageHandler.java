package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler implements SshFxpStatus.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpStatusAssembler()};

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.bind(SshFxpStatus.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    public void handle(SshFxpStatus status) {
        sendStatusMessage(status.getConnectionContext(), status.getId());
        status.setHandled();
    }

    // Replies that the operation is not supported.
    protected void sendStatusMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 8).send();
    }

}
