package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpStatMessageHandler extends AbstractSshFxpHandler implements SshFxpStat.Handler {

    private static final SshFxpAssembler[] assemblers = {
        new SshFxpStatAssembler(),
        new SshFxpAttrsAssembler(),
        new SshFxpStatusAssembler()
    };
    
    public SshFxpStatMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext connection = event.getPayload();
        connection.bind(SshFxpStat.class, this);
        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpStat stat) {
        ConnectionContext connection = stat.getConnection();
        try {
            TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connection);
            VirtualFile file = operationService.resolveFile(session, stat.getPathString());
            if (file.exists()) {
                sendAttrsMessage(connection, stat.getId(), file);
            } else {
                sendInvalidPathMessage(connection, stat.getId());
            }
        } catch (AccessDeniedException e) {
            sendInvalidPathMessage(connection, stat.getId());
        } catch (QuotaException e) {
            sendPermissionDeniedMessage(connection, stat.getId());
        } catch (Throwable e) {
            sendErrorMessage(connection, stat.getId(), e);
        } finally {
            stat.setHandled();
        }
    }

    protected void sendAttrsMessage(ConnectionContext connection, long id, VirtualFile file) {
        Attrs attrs = new Attrs(file.getFileInfo());
        new SshFxpAttrs(connection, id, attrs).send();
    }

    protected void sendInvalidPathMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, 2).send();
    }

    protected void sendPermissionDeniedMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, 3).send();
    }

    protected void sendErrorMessage(ConnectionContext connection, long id, Throwable throwable) {
        new SshFxpStatus(connection, id, 4).send();
    }

}
