package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpSetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.HandleException;

import java.io.IOException;

public class SshFxpSetstatMessageHandler extends AbstractSshFxpHandler implements SshFxpSetstat.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpSetstatAssembler(), new SshFxpStatusAssembler()};

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.bind(SshFxpSetstat.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    public void handle(SshFxpSetstat setstat) {
        ConnectionContext connectionContext = setstat.getConnectionContext();
        try {
            VirtualFile file = getVFS(connectionContext).resolveRoot(setstat.getPathString());
            setupAttributes(file, setstat);
            sendOKMessage(connectionContext, setstat.getId());
        } catch (Throwable e) {
            sendErrorMessage(connectionContext, setstat.getId(), e);
        } finally {
            setstat.setHandled();
        }
    }

    // Only the modification time (seconds) is applied, converted to milliseconds.
    protected void setupAttributes(VirtualFile file, SshFxpSetstat setstat) throws IOException {
        Long mtime = setstat.getAttrs().getMtime();
        if(mtime != null)
            file.setSize(mtime.longValue() * 1000L) ;
    }

    protected void sendOKMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 0).send();
    }

    protected void sendErrorMessage(ConnectionContext connectionContext, long id, Throwable throwable) {
        if (throwable instanceof HandleException)
            new SshFxpStatus(connectionContext, id, 3).send();
        else
            new SshFxpStatus(connectionContext, id, 4).send();
    }

}
