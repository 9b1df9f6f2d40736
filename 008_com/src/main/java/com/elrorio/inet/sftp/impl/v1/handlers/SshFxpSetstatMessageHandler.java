package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpSetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;

public class SshFxpSetstatMessageHandler extends AbstractSshFxpHandler implements SshFxpSetstat.Handler {

    private static final SshFxpAssembler[] assemblers = {
        new SshFxpSetstatAssembler(),
        new SshFxpStatusAssembler()
    };
    private static final int defaultTimeout = 1000;

    public SshFxpSetstatMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext connection = event.getPayload();
        connection.bind(SshFxpSetstat.class, this);
        setAssemblers(connection, assemblers);
    }

    public void handle(SshFxpSetstat setstat) {
        ConnectionContext connection = setstat.getConnection();

        try {
            TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connection);
            VirtualFile file = operationService.resolveFile(session, setstat.getPathString());
            setupAttributes(file, setstat);

            sendOKMessage(connection, setstat.getId());
        } catch (AccessDeniedException e) {
            sendInvalidPathMessage(connection, setstat.getId());
        } catch (QuotaException e) {
            sendPermissionDeniedMessage(connection, setstat.getId());
        } catch (Throwable e) {
            sendErrorMessage(connection, setstat.getId(), e);
        } finally {
            setstat.setHandled();
        }
    }

    protected void setupAttributes(VirtualFile file, SshFxpSetstat setstat) throws IOException {
        Attrs attrs = setstat.getAttrs();
        Long mtime = attrs.getMtime();
        if (null != mtime) {
            // mtime is given in seconds, the file expects milliseconds
            file.setModificationTime(mtime.longValue() * 1000);
        }
    }

    protected void sendOKMessage(ConnectionContext connection, long id) {
        new SshFxpStatus(connection, id, 0).send();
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
