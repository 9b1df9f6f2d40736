/*
 * Adapts the v1 fstat message handler to protocol version 3. On session creation it binds itself
 * to the v1 fstat message class and installs the fstat, attributes and v3 status assemblers. Its
 * error hook answers with a v3 status message.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFstatAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * FxpFstat messages handler.
 *  Once SessionCreatedEvent is fired  binds the message class and assemblers to the created session.
 */
public class SshFxpFstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFstatMessageHandler {

    public void handle(SessionCreatedEvent  e){
        Session session = e.getSession();
        // The Class is cached in the static field after the first lookup, and loadClass wraps a
        // missing class in NoClassDefFoundError.
        session.bind(sshFxpFstatClass == null? (sshFxpFstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpFstat")) : sshFxpFstatClass,this);
        setAssemblers(session,ASSEMBLERS);
    }

    protected void sendErrorMessage(Session  session,long  id) {
        // This hook takes no Throwable, so every failure gets the same code 4 with "error getting
        // file attributes" and tag "en".
        new SshFxpStatus(session,id,4,"error getting file attributes","en").send();
    }

    /**
     * Three assemblers instead of two, so a session set up here can encode an attributes message
     * as well as a status message.
     */
    private final static SshFxpAssembler[] ASSEMBLERS = {new SshFxpFstatAssembler(),new SshFxpAttrsAssembler(),new SshFxpStatusAssembler()};

    static Class sshFxpFstatClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
