/*
 * Adapts the v1 handle message handler to protocol version 3. When a session is created it binds
 * itself to the v1 handle message class and installs the handle and v3 status assemblers. Its
 * status hook replies with a v3 status message.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * FxpHandle messages handler.
 *  Once SessionCreatedEvent is fired  binds the message class and assemblers to the created session.
 */
public class SshFxpHandleMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpHandleMessageHandler {

    public void handle(SessionCreatedEvent  e){
        Session session = e.getSession();
        // The Class is looked up once and kept in sshFxpHandleClass, and each later session reuses
        // the cached value.
        session.bind(sshFxpHandleClass == null? (sshFxpHandleClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle")) : sshFxpHandleClass,this);
        setAssemblers(session,ASSEMBLERS);
    }

    protected void sendStatusMessage(Session  session,long  id) {
        // Answers request id with code 8, "unsupported operation" and tag "en", matching the
        // attributes and data handlers.
        new SshFxpStatus(session,id,8,"unsupported operation","en").send();
    }

    /**
     * Created once at class initialization and given to every session: the v1 handle assembler and
     * the v3 status assembler.
     */
    private final static SshFxpAssembler[] ASSEMBLERS = {new SshFxpHandleAssembler(),new SshFxpStatusAssembler()};

    static Class sshFxpHandleClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
