/*
 * Adapts the v1 fsetstat message handler to protocol version 3. On session creation it binds
 * itself to the v1 fsetstat message class and installs the fsetstat and v3 status assemblers. Two
 * reply hooks answer with v3 status messages: one for success and one for failure, where the kind
 * of Throwable chooses the code.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFsetstatAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.PermissionException;

/**
 * FxpFsetstat messages handler.
 *  Once SessionCreatedEvent is fired  binds the message class and assemblers to the created session.
 */
public class SshFxpFsetstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFsetstatMessageHandler {

    public void handle(SessionCreatedEvent  e){
        Session session = e.getSession();
        session.bind(sshFxpFsetstatClass == null? (sshFxpFsetstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat")) : sshFxpFsetstatClass,this);
        setAssemblers(session,ASSEMBLERS);
    }

    protected void sendOKMessage(Session  session,long  id) {
        // Success is reported as code 0 with an empty message and an empty tag.
        new SshFxpStatus(session,id,0,"","").send();
    }

    protected void sendErrorMessage(Session  session,long  id,Throwable  e) {
        // A PermissionException, or any subclass of it, gives code 3 with "permission denied". Any
        // other Throwable, and also null since instanceof is false for null, gives code 4 with
        // "error changing attributes".
        if (e instanceof PermissionException) new SshFxpStatus(session,id,3,"permission denied","en").send();
        else new SshFxpStatus(session,id,4,"error changing attributes","en").send();
    }

    /**
     * Shared by all sessions this handler configures; it holds the v1 fsetstat assembler and the
     * v3 status assembler.
     */
    private final static SshFxpAssembler[] ASSEMBLERS = {new SshFxpFsetstatAssembler(),new SshFxpStatusAssembler()};

    static Class sshFxpFsetstatClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
