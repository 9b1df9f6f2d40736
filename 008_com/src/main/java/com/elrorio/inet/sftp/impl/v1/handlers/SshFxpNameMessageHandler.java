/*
 * Rejects every SSH_FXP_NAME message that arrives from the peer: once handle(PayloadEvent) has
 * bound this handler and its assemblers to the connection, each such message gets a status reply
 * carrying its id and the unsupported-operation code, and is then marked handled.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpNameMessageHandler extends AbstractSshFxpHandler implements SshFxpName.Handler {

    /**
     * Decoder for the incoming name message plus the status encoder for the reply; static, so
     * shared by every connection.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpNameAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpNameMessageHandler(RemoteFileSystem rfs) {
        super(rfs);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext cx = event.getPayload();
        cx.bind(SshFxpName.class, this);
        setAssemblers(cx, assemblers);
    }


    public void handle(SshFxpName message) {
        sendStatusMessage(message.getConnectionContext(), message.getId());
        message.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext cx, long id) {
        // SSH_FX_OP_UNSUPPORTED
        new SshFxpStatus(cx, id, 8).send();
    }

}
