package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRmdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.ListEvent;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpRmdirMessageHandler extends AbstractSshFxpHandler implements SshFxpRmdir.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpRmdirAssembler(), new SshFxpStatusAssembler()};

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.bind(SshFxpRmdir.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    public void handle(SshFxpRmdir rmdir) {
        ConnectionContext connectionContext = rmdir.getConnectionContext();
        try {
            FileSystem fileSystem = getVFS(connectionContext);
            VirtualFile file = fileSystem.resolveRoot(rmdir.getPathString());
            if (file.isDirectory()) {
                checkOperationPermission(fileSystem, file);
                file.setHidden(false);
                sendOKMessage(connectionContext, rmdir.getId());
                new ListEvent(connectionContext, getAccount(connectionContext), file, true, true).fire();
            } else
                sendErrorMessage(connectionContext, rmdir.getId(), null);
        } catch (Throwable e) {
            sendErrorMessage(connectionContext, rmdir.getId(), e);
        } finally {
            rmdir.setHandled();
        }
    }

    // The current root and the file system roots may not be removed.
    protected void checkOperationPermission(FileSystem fileSystem, VirtualFile file) {
        if (fileSystem.getCurrentRoot().equals(file) || isFileSystemDirectory(file, fileSystem)) throw new SecurityException();
    }

    protected void sendOKMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 0).send();
    }

    protected void sendErrorMessage(ConnectionContext connectionContext, long id, Throwable throwable) {
        if (throwable instanceof SecurityException)
            new SshFxpStatus(connectionContext, id, 3).send();
        else
            new SshFxpStatus(connectionContext, id, 4).send();
    }

    protected boolean isFileSystemDirectory(VirtualFile fsFile, FileSystem fs) {
        VirtualFile[] roots = fs.getRoots();
        for (int i = 0; i < roots.length; ++i)
            if (roots[i].equals(fsFile))
                return true;
        return false;
    }

}
