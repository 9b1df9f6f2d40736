package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpCloseAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpCloseMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpCloseMessageHandler {
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpCloseAssembler(),
            new SshFxpStatusAssembler(),
    };

    @Override
    public void handle(ItemEvent2 itemEvent) {
        ConnectionContext ctx = itemEvent.getItem();
        ctx.bind(SshFxpClose.class, this);
        setAssemblers(ctx, assemblers);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext ctx, long id) {
        SshFxpStatus inSshFxp = new SshFxpStatus(ctx, id, 0, "", "");
        inSshFxp.send();
    }
}
