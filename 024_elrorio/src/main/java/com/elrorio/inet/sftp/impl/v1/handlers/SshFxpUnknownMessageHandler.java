package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.common.SshFxpUnknown;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpUnknownMessageHandler extends AbstractSshFxpHandler implements SshFxpUnknown.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpStatusAssembler()};

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.bind(SshFxpUnknown.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    public void handle(SshFxpUnknown unknown) {
        sendStatusMessage(unknown.getConnectionContext(), unknown.getId());
        unknown.setHandled();
    }

    // Replies that the operation is not supported.
    protected void sendStatusMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 8).send();
    }

}
