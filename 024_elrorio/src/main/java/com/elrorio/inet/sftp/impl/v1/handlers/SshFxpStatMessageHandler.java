package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpStatMessageHandler extends AbstractSshFxpHandler implements SshFxpStat.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpStatAssembler(), new SshFxpAttrsAssembler(), new SshFxpStatusAssembler()};

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.bind(SshFxpStat.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    public void handle(SshFxpStat stat) {
        ConnectionContext connectionContext = stat.getConnectionContext();
        try {
            FileSystem fileSystem = getVFS(connectionContext);
            VirtualFile file = fileSystem.resolveRoot(stat.getPathString());
            if (file.exists())
                sendAttrsMessage(connectionContext, stat.getId(), file);
            else
                sendNotExistsMessage(connectionContext, stat.getId());
        } catch (Throwable e) {
            sendErrorMessage(connectionContext, stat.getId());
        } finally {
            stat.setHandled();
        }
    }

    protected void sendAttrsMessage(ConnectionContext connectionContext, long id, VirtualFile file) {
        new SshFxpAttrs(connectionContext, id, new Attrs(file.getFileInfo())).send();
    }

    protected void sendNotExistsMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 2).send();
    }

    protected void sendErrorMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 4).send();
    }

}
