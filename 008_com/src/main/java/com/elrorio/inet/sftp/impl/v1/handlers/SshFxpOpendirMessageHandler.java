/*
 * Opens a directory listing for an SFTP opendir request. The operation service lists the path in
 * the connection's transfer session, the entries are copied into a LinkedList inside a
 * DirectoryEntry, and that entry is registered under a new handle, both through
 * SftpSessionParameters.nextFileHandle and as a connection attribute keyed by the handle bytes.
 * The handle goes back to the client, and later readdir requests on it draw batches from the same
 * DirectoryEntry.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.DirectoryEntry;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpendirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;

import java.util.Collection;
import java.util.LinkedList;

public class SshFxpOpendirMessageHandler extends AbstractSshFxpHandler implements SshFxpOpendir.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpOpendirAssembler(),
            new SshFxpHandleAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpOpendirMessageHandler(RemoteFileSystem fs) {
        super(fs);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext cx = event.getPayload();
        cx.bind(SshFxpOpendir.class, this);
        setAssemblers(cx, assemblers);
    }

    /**
     * The raw Collection from listDirectory is passed to a generic LinkedList constructor, which
     * is why unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    public void handle(SshFxpOpendir message) {
        ConnectionContext cx = message.getConnectionContext();
        try {
            TransferSession ts = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(cx);
            Collection entries = operationService.listDirectory(ts, message.getPathString());
            // Copying into a new LinkedList gives the DirectoryEntry its own list rather than the
            // collection the service returned; a null listing makes this constructor throw, which
            // ends as a failure status.
            DirectoryEntry de = new DirectoryEntry(cx, new LinkedList<>(entries));
            byte[] handle = SftpSessionParameters.nextFileHandle(cx, de);
            // The entry is stored a second time, as a connection attribute keyed by the handle
            // array, in addition to the registration nextFileHandle performs.
            cx.setAttribute(handle, de);
            sendHandleMessage(cx, message.getId(), handle);
        } catch (AccessDeniedException x) {
            // Access denial maps to no-such-file, a quota error to permission denied, and anything
            // else to failure.
            sendInvalidPathMessage(cx, message.getId());
        } catch (QuotaException x) {
            sendPermissionDeniedMessage(cx, message.getId());
        } catch (Throwable x) {
            sendErrorMessage(cx, message.getId(), x);
        } finally {
            message.setHandled();
        }
    }

    protected void sendHandleMessage(ConnectionContext cx, long id, byte[] handle) {
        new SshFxpHandle(cx, id, handle).send();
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
