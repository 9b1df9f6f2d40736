/*
 * Creates a directory for an SFTP mkdir request: the path goes, with the connection's transfer
 * session, to the operation service's makeDirectory, and the outcome comes back as one status
 * message carrying the request id. handle(PayloadEvent) must run first for each connection,
 * binding this handler to SshFxpMkdir and installing its assemblers so that later mkdir messages
 * reach handle(SshFxpMkdir).
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;

public class SshFxpMkdirMessageHandler extends AbstractSshFxpHandler implements SshFxpMkdir.Handler {

    /**
     * Assemblers for the mkdir request and the status reply; the array is static, so every
     * connection gets the same instances.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpMkdirAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpMkdirMessageHandler(RemoteFileSystem fs) {
        super(fs);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext cx = event.getPayload();
        cx.bind(SshFxpMkdir.class, this);
        setAssemblers(cx, assemblers);
    }

    public void handle(SshFxpMkdir message) {
        ConnectionContext cx = message.getConnectionContext();
        try {
            // The session is kept per connection in the operation registry; a value of another
            // type fails this cast, and the Throwable branch turns that into a failure status.
            TransferSession ts = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(cx);

            operationService.makeDirectory(ts, message.getPathString());
            sendOKMessage(cx, message.getId());
        } catch (AccessDeniedException x) {
            sendInvalidPathMessage(cx, message.getId());
        } catch (QuotaException x) {
            sendPermissionDeniedMessage(cx, message.getId());
        } catch (Throwable x) {
            sendErrorMessage(cx, message.getId(), x);
        } finally {
            // Runs on every path, after whichever reply was sent.
            message.setHandled();
        }
    }

    protected void sendOKMessage(ConnectionContext cx, long id) {
        // SSH_FX_OK
        new SshFxpStatus(cx, id, 0).send();
    }

    protected void sendInvalidPathMessage(ConnectionContext cx, long id) {
        // SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(cx, id, 2).send();
    }

    protected void sendPermissionDeniedMessage(ConnectionContext cx, long id) {
        // SSH_FX_PERMISSION_DENIED
        new SshFxpStatus(cx, id, 3).send();
    }

    protected void sendErrorMessage(ConnectionContext cx, long id, Throwable x) {
        // SSH_FX_FAILURE
        new SshFxpStatus(cx, id, 4).send();
    }

}
