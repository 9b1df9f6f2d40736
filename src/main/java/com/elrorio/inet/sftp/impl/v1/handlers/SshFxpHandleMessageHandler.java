/*
 * Answers every incoming handle message with an unsupported-operation status. On session creation
 * the handler binds itself to the handle message class, loaded by name once and cached in a static
 * field, and registers assemblers for that message and for the status reply.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;

public class SshFxpHandleMessageHandler extends AbstractSshFxpHandler implements SshFxpHandle.Handler {
    private static final SshFxpAssembler[] ASSEMBLERS = new SshFxpAssembler[]{
            new SshFxpHandleAssembler(),
            new SshFxpStatusAssembler()
    };

    // ========================= SessionCreatedEvent.Handler interface ========================

    public void handle(SessionCreatedEvent evt) {
        Session s = evt.getSession();
        // The class is looked up by name only while the cached field is still null.
        s.bind(sshFxpHandleClass == null ? (sshFxpHandleClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle")) : sshFxpHandleClass, this);
        setAssemblers(s, ASSEMBLERS);
    }

    // ========================= SshFxpHandle.Handler interface ================================

    public void handle(SshFxpHandle msg) {
        // The status carries the incoming id; the message is marked handled after the send
        // returns.
        sendStatusMessage(msg.getSession(), msg.getId());
        msg.setHandled();
    }

    // ========================= Protected stuff ==============================================

    protected void sendStatusMessage(Session s, long id) {
        // SSH_FX_OP_UNSUPPORTED
        new SshFxpStatus(s, id, 8).send();
    }

    // ========================= Class lookup =================================================

    static Class sshFxpHandleClass;

    /**
     * A missing class is rethrown as a NoClassDefFoundError with the original exception attached
     * as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(ex);
            throw error;
        }
    }

}
