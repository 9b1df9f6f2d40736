package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpSetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.HandleException;

import java.io.IOException;

public class SshFxpSetstatMessageHandler extends AbstractSshFxpHandler implements SshFxpSetstat.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpSetstatAssembler(),
            new SshFxpStatusAssembler()
    };

    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpSetstat.class, this);
        setAssemblers(session, assemblers);
    }

    public void handle(SshFxpSetstat msg) {
        FtpSession session = msg.getSession();

        try {
            VirtualFile file = getVFS(session).getFile(
                    msg.getPathString());

            setupAttributes(file, msg);
            sendOKMessage(
                    session, msg.getId());
        } catch (Throwable e) {
            sendErrorMessage(
                    session, msg.getId(), e);
        } finally {
            msg.setHandled();
        }
    }

    protected void setupAttributes(VirtualFile file, SshFxpSetstat msg) throws IOException {
        Long mTime = msg.getAttrs().getMtime();
        if (mTime != null)
            file.setModificationTime((long) mTime * 1000);
    }

    protected void sendOKMessage(FtpSession session, long id) {
        // SSH_FX_OK
        new SshFxpStatus(
                session, id, 0).send();
    }

    protected void sendErrorMessage(FtpSession session, long id, Throwable e) {
        // SSH_FX_PERMISSION_DENIED for handle errors, SSH_FX_FAILURE otherwise
        if (e instanceof HandleException)
            new SshFxpStatus(
                    session, id, 3).send();
        else
            new SshFxpStatus(
                    session, id, 4).send();
    }


}
