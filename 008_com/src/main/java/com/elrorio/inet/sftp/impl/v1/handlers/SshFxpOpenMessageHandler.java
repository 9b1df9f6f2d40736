/*
 * Opens a file for an SFTP open request and replies with a handle. createFileEntry resolves the
 * name through the operation service in the connection's transfer session, applies the exclusive,
 * truncate and create flags against whether the file exists, and builds a reading or writing
 * FileOperation. SftpSessionParameters.nextFileHandle then registers that operation on the
 * connection and returns the handle bytes sent back to the client, which later requests on that
 * handle use to find it. Failures become status replies instead of a handle.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpenAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpen;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.UserQuotaException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;

import java.io.IOException;

public class SshFxpOpenMessageHandler extends AbstractSshFxpHandler implements SshFxpOpen.Handler {

    /**
     * Assemblers for the open request and both possible replies, a handle or a status.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpOpenAssembler(),
            new SshFxpHandleAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpOpenMessageHandler(RemoteFileSystem fs) {
        super(fs);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext cx = event.getPayload();
        cx.bind(SshFxpOpen.class, this);
        setAssemblers(cx, assemblers);
    }


    public void handle(SshFxpOpen message) {
        ConnectionContext cx = message.getConnectionContext();
        try {
            // No handle is allocated unless createFileEntry returns, so a failed open leaves
            // nothing registered on the connection.
            byte[] handle = SftpSessionParameters.nextFileHandle(cx, createFileEntry(cx, message));
            sendHandleMessage(cx, message.getId(), handle);
        } catch (AccessDeniedException x) {
            sendInvalidPathMessage(cx, message.getId());
        } catch (UserQuotaException x) {
            // Both quota exceptions yield the same permission-denied status.
            sendPermissionDeniedMessage(cx, message.getId());
        } catch (QuotaException x) {
            sendPermissionDeniedMessage(cx, message.getId());
        } catch (Throwable x) {
            sendErrorMessage(cx, message.getId(), x);
        } finally {
            message.setHandled();
        }
    }

    /**
     * Read takes priority over write: with both flags set the entry is a reading one. Example: the
     * file exists and the request has create, truncate and write but not exclusive or read; the
     * file is truncated, create is skipped because the file exists, and a writing entry is
     * returned with the request's append flag.
     */
    protected FileOperation createFileEntry(ConnectionContext cx, SshFxpOpen message) throws Exception {
        TransferSession ts = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(cx);
        VirtualFile vf = operationService.resolveFile(ts, message.getFilenameString());
        boolean exists = vf.exists();
        // An existing file with the exclusive flag, or a request with neither read nor write,
        // throws a bare IOException, which handle reports as a generic failure.
        if (exists && message.createExclusive()) throw new IOException();
        if (exists && message.truncateFile()) truncateFile(ts, vf);
        if (!exists && message.createFile()) createFile(ts, vf);
        if (message.readFile())
            return FileOperation.createReadingEntry(cx, operationService, ts, vf);
        else if (message.writeFile())
            return FileOperation.createWritingEntry(cx, operationService, ts, vf, message.appendFile());
        else throw new IOException();
    }

    protected void truncateFile(TransferSession ts, VirtualFile vf) throws Exception {
        // Truncation opens a write stream at offset 0 through the operation service and closes it
        // straight away; createFile below makes the identical call for a file that does not exist
        // yet.
        IOTools.close(operationService.openWriteStream(ts, vf.getPath(), 0L));
    }

    protected void createFile(TransferSession ts, VirtualFile vf) throws Exception {
        IOTools.close(operationService.openWriteStream(ts, vf.getPath(), 0L));
    }

    protected void sendHandleMessage(ConnectionContext cx, long id, byte[] handle) {
        new SshFxpHandle(cx, id, handle).send();
    }

    protected void sendInvalidPathMessage(ConnectionContext cx, long id) {
        // SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(cx, id, 2).send();
    }

    protected void sendDlpRuleMatchedMessage(ConnectionContext cx, long id) {
        // SSH_FX_PERMISSION_DENIED
        new SshFxpStatus(cx, id, 3).send();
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
