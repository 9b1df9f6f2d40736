package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRmdirAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.FileDeletedEvent;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpRmdirMessageHandler extends AbstractSshFxpHandler implements SshFxpRmdir.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpRmdirAssembler(),
            new SshFxpStatusAssembler()
    };

    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpRmdir.class, this);
        setAssemblers(session, assemblers);
    }

    public void handle(SshFxpRmdir msg) {
        FtpSession session = msg.getSession();

        try {
            AccessRights vfs = getVFS(session);

            VirtualFile file = vfs.getFile(
                    msg.getPathString());

            if (file.isDirectory()) {
                checkOperationPermission(
                        vfs, file);
                file.delete(false);
                sendOKMessage(
                        session, msg.getId());
                new FileDeletedEvent(
                        session, getAccount(session), file, true, true).fire();
            } else {
                sendErrorMessage(
                        session, msg.getId(), null);
            }
        } catch (Throwable e) {
            sendErrorMessage(
                    session, msg.getId(), e);
        } finally {
            msg.setHandled();
        }
    }

    protected void checkOperationPermission(AccessRights vfs, VirtualFile file) {
        if (vfs.getRootDirectory().equals(file) || isFileSystemDirectory(file, vfs))
            throw new SecurityException();
    }

    protected void sendOKMessage(FtpSession session, long id) {
        // SSH_FX_OK
        new SshFxpStatus(
                session, id, 0).send();
    }

    protected void sendErrorMessage(FtpSession session, long id, Throwable e) {
        // SSH_FX_PERMISSION_DENIED for security errors, SSH_FX_FAILURE otherwise
        if (e instanceof SecurityException)
            new SshFxpStatus(
                    session, id, 3).send();
        else
            new SshFxpStatus(
                    session, id, 4).send();
    }

    protected boolean isFileSystemDirectory(VirtualFile file, AccessRights vfs) {
        boolean retVal = false;
        VirtualFile[] roots = vfs.getFileSystemDirectories();
        for (VirtualFile root : roots) {
            if (root.equals(file)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

}
