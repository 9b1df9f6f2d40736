package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpStatMessageHandler extends AbstractSshFxpHandler implements SshFxpStat.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpStatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler()
    };

    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpStat.class, this);
        setAssemblers(session, assemblers);
    }

    public void handle(SshFxpStat msg) {
        FtpSession session = msg.getSession();

        try {
            VirtualFile file = getVFS(session).getFile(
                    msg.getPathString());

            if (file.exists())
                sendAttrsMessage(
                        session, msg.getId(), file);
            else
                sendNotExistsMessage(
                        session, msg.getId());

        } catch (Throwable e) {
            sendErrorMessage(
                    session, msg.getId());
        } finally {
            msg.setHandled();
        }
    }

    protected void sendAttrsMessage(FtpSession session, long id, VirtualFile file) {
        new SshFxpAttrs(
                session, id, new Attrs(file.getInfo())).send();
    }

    protected void sendNotExistsMessage(FtpSession session, long id) {
        // SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(
                session, id, 2).send();
    }

    protected void sendErrorMessage(FtpSession session, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(
                session, id, 4).send();
    }

}
