package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpCloseAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

/**
 * Message handler that processes SSH_FXP_CLOSE messages.
 */

public class SshFxpCloseMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpCloseMessageHandler {

    /**
     * Array of assemblers used by this message handler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpCloseAssembler(),
            new SshFxpStatusAssembler()};

    public SshFxpCloseMessageHandler(RemoteFileSystem fileSystemServer) {
        super(fileSystemServer);
    }

    /**
     * Binds this handler to SSH_FXP_CLOSE messages of the connection and registers its assemblers.
     *
     * @param e PayloadEvent.
     */
    @Override
    public void handle(PayloadEvent e) {
        // retrieve the ssh connection context
        ConnectionContext context = e.getPayload();
        // interested just in SSH_FXP_CLOSE packets
        context.bind(SshFxpClose.class, this);

        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext context, long requestId) {
        new SshFxpStatus(context, requestId, 0, "", "").send();
    }
}
