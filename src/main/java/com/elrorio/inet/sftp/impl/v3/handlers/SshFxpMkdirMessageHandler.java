/*
 * Adapts the v1 mkdir message handler to protocol version 3. On session creation it binds itself
 * to the v1 mkdir message class and installs the mkdir and v3 status assemblers. Its success and
 * failure hooks send v3 status messages, with the failure code chosen by the kind of Throwable
 * passed in.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

/**
 * FxpMkdir messages handler.
 *  Once SessionCreatedEvent is fired  binds the message class and assemblers to the created session.
 */
public class SshFxpMkdirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpMkdirMessageHandler {

    public void handle(SessionCreatedEvent  e){
        Session session = e.getSession();
        session.bind(sshFxpMkdirClass == null? (sshFxpMkdirClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir")) : sshFxpMkdirClass,this);
        setAssemblers(session,ASSEMBLERS);
    }

    protected void sendOKMessage(Session  session,long  id) {
        // Success is code 0 with empty message and tag strings, the same as the fsetstat and close
        // handlers.
        new SshFxpStatus(session,id,0,"","").send();
    }

    protected void sendErrorMessage(Session  session,long  id,Throwable  Thr) {
        // Any HandleException, subclasses included, yields code 3 with "permission denied". Every
        // other Throwable, or null, yields code 4 with "error creating directory".
        if (Thr instanceof HandleException) new SshFxpStatus(session,id,3,"permission denied","en").send();
        else new SshFxpStatus(session,id,4,"error creating directory","en").send();
    }

    /**
     * One static array shared across sessions: the v1 mkdir assembler followed by the v3 status
     * assembler.
     */
    private final static SshFxpAssembler[] ASSEMBLERS = {new SshFxpMkdirAssembler(),new SshFxpStatusAssembler()};

    static Class sshFxpMkdirClass;
    static Class loadClass(String className){
        // Class.forName failures surface as NoClassDefFoundError carrying the
        // ClassNotFoundException as its cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
