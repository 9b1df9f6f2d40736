/*
 * Answers the SFTP stat request with the attributes of a path in the session's virtual file
 * system. After binding itself to the stat message type at session creation, the handler resolves
 * each requested path. It replies with an attrs message built from the file's info when the file
 * exists, a no-such-file status when it does not, and a failure status on any thrown error. The
 * message is marked handled whatever the outcome.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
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

    /**
     * Three assemblers because this handler receives one message type and can reply with two,
     * attrs and status.
     */
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[] {
        new SshFxpStatAssembler(),
        new SshFxpAttrsAssembler(),
        new SshFxpStatusAssembler()
    };

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(sshFxpStatClass == null ? (sshFxpStatClass = classForName("com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat")) : sshFxpStatClass, this);
        setAssemblers(session, ASSEMBLERS);
    }

    public void handle(SshFxpStat fxpStat) {
        Session session = fxpStat.getSession();
        try {
            VirtualFile file = getVFS(session).resolve(fxpStat.getPathString());

            if (file.exists()) {
                sendAttrsMessage(session, fxpStat.getId(), file);
            } else sendNotExistsMessage(session, fxpStat.getId());
        } catch (Throwable e) {
            // The exception is not inspected: every throwable, whether from resolving the path or
            // from reading the file info, yields the same failure code.
            sendErrorMessage(session, fxpStat.getId());
        } finally {
            fxpStat.setHandled();
        }
    }

    protected void sendAttrsMessage(Session session, long id, VirtualFile file) {
        new SshFxpAttrs(session, id, new Attrs(file.asFileInfo())).send();
    }

    protected void sendNotExistsMessage(Session session, long id) {
        // SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(session, id, 2).send();
    }

    protected void sendErrorMessage(Session session, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(session, id, 4).send();
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    static Class sshFxpStatClass;
}
