/*
 * Answers an SFTP realpath request with a single name. The requested path is resolved through the
 * operation service in the connection's transfer session, the resulting VirtualFile is turned into
 * a FileInfo, and that FileInfo's name is replaced by the resolved path before it is sent as a
 * one-entry name message. Any error at all gets a failure status.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRealpathAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.FileInfo;

public class SshFxpRealpathMessageHandler extends AbstractSshFxpHandler implements SshFxpRealpath.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpRealpathAssembler(),
            new SshFxpNameAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpRealpathMessageHandler(RemoteFileSystem fs) {
        super(fs);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext cx = event.getPayload();
        cx.bind(SshFxpRealpath.class, this);
        setAssemblers(cx, assemblers);
    }

    public void handle(SshFxpRealpath message) {
        ConnectionContext cx = message.getConnectionContext();
        try {
            TransferSession ts = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(cx);
            VirtualFile vf = operationService.resolveFile(ts, message.getPathString());
            FileInfo fi = vf.toFileInfo();
            // The resolved path, not the client's input, becomes the reported name; an empty
            // resolved path is reported as the path separator instead, so the client never
            // receives an empty name.
            fi.setName(vf.getPath().length() != 0 ? vf.getPath() : VirtualPaths.separator());
            sendNameMessage(cx, message.getId(), fi);
        } catch (Throwable x) {
            sendErrorMessage(cx, message.getId());
        } finally {
            message.setHandled();
        }
    }

    protected void sendNameMessage(ConnectionContext cx, long id, FileInfo fi) {
        // The reply always holds exactly one Name built from the adjusted FileInfo.
        new SshFxpName(cx, id, new Name[]{new Name(fi)}).send();
    }

    protected void sendErrorMessage(ConnectionContext cx, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(cx, id, 4).send();
    }

}
