/*
 * Adapts the v1 lstat message handler to protocol version 3. At session creation it binds itself
 * to the v1 lstat message class and installs the lstat, attributes and v3 status assemblers. Two
 * hooks turn failures into v3 status messages with different codes.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpLstatAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * FxpLstat messages handler.
 *  Once SessionCreatedEvent is fired  binds the message class and assemblers to the created session.
 */
public class SshFxpLstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpLstatMessageHandler {

    public void handle(SessionCreatedEvent  e){
        Session session = e.getSession();
        session.bind(sshFxpLstatClass == null? (sshFxpLstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat")) : sshFxpLstatClass,this);
        setAssemblers(session,ASSEMBLERS);
    }

    /**
     * Kept separate from sendErrorMessage so a missing file can be answered with its own code: 2
     * with "no such file" here, versus 4 for other failures.
     */
    protected void sendNotExistsMessage(Session  session,long  id) {
        new SshFxpStatus(session,id,2,"no such file","en").send();
    }

    protected void sendErrorMessage(Session  session,long  id) {
        // Sends the same code 4 and text "error getting file attributes" as the fstat handler.
        new SshFxpStatus(session,id,4,"error getting file attributes","en").send();
    }

    /**
     * Like the fstat handler, it includes the attributes assembler next to the request and status
     * assemblers, so this session can encode attributes messages as well as status replies.
     */
    private final static SshFxpAssembler[] ASSEMBLERS = {new SshFxpLstatAssembler(),new SshFxpAttrsAssembler(),new SshFxpStatusAssembler()};

    static Class sshFxpLstatClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
