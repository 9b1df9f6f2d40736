/*
 * Adapts the v1 close message handler to protocol version 3. When a session is created it binds
 * itself to the v1 close message class and gives the session the close and v3 status assemblers.
 * Replies go out as v3 status messages.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpCloseAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * FxpClose messages handler.
 *  Once SessionCreatedEvent is fired  binds the message class and assemblers to the created session.
 */
public class SshFxpCloseMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpCloseMessageHandler {

    public void handle(SessionCreatedEvent  e){
        Session session = e.getSession();
        // The first call caches the Class in sshFxpCloseClass, and the null check makes later
        // sessions reuse it.
        session.bind(sshFxpCloseClass == null? (sshFxpCloseClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose")) : sshFxpCloseClass,this);
        setAssemblers(session,ASSEMBLERS);
    }

    protected void sendStatusMessage(Session  session,long  id) {
        // Unlike the attributes and data handlers, this hook answers with code 0 and empty message
        // and tag strings rather than code 8.
        new SshFxpStatus(session,id,0,"","").send();
    }

    /**
     * One static array shared by every session, built at class initialization, with the v1 close
     * assembler and the v3 status assembler.
     */
    private final static SshFxpAssembler[] ASSEMBLERS = {new SshFxpCloseAssembler(),new SshFxpStatusAssembler()};

    static Class sshFxpCloseClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
