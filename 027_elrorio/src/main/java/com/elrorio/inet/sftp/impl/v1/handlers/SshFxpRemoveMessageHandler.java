package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.FileDeletedEvent;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpRemoveMessageHandler extends AbstractSshFxpHandler implements SshFxpRemove.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpRemoveAssembler(),
            new SshFxpStatusAssembler()
    };

    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpRemove.class, this);
        setAssemblers(session, assemblers);
    }

    public void handle(SshFxpRemove msg) {
        FtpSession session = msg.getSession();

        try {
            VirtualFile file = getVFS(session).getFile(
                    msg.getFilenameString());

            if (!file.isDirectory()) {
                file.delete(false);
                sendOKMessage(
                        session, msg.getId());
                new FileDeletedEvent(
                        session, getAccount(session), file, false, true).fire();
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


}
