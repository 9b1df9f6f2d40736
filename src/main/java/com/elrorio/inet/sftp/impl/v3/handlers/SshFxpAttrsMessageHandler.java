/*
 * Adapts the v1 attributes message handler to protocol version 3. On session creation it registers
 * itself for the v1 attributes message class and installs an assembler set that includes the v3
 * status assembler. Its reply hook answers with a v3 status message.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

/**
 * FxpAttrs messages handler.
 *  Once SessionCreatedEvent is fired  binds the message class and assemblers to the created session.
 */
public class SshFxpAttrsMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpAttrsMessageHandler {

    public void handle(SessionCreatedEvent  e){
        Session session = e.getSession();
        // The Class is looked up on the first session and cached in the static field, so later
        // sessions skip Class.forName.
        session.bind(sshFxpAttrsClass == null? (sshFxpAttrsClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs")) : sshFxpAttrsClass,this);
        setAssemblers(session,ASSEMBLERS);
    }

    protected void sendStatusMessage(Session  session,long  id) {
        // Overrides the inherited hook to answer the given request id with code 8, the text
        // "unsupported operation" and the tag "en".
        new SshFxpStatus(session,id,8,"unsupported operation","en").send();
    }

    /**
     * This array is created once when the class initializes and passed to every session this
     * handler sets up. It pairs the v1 attributes assembler with the v3 status assembler.
     */
    private final static SshFxpAssembler[] ASSEMBLERS = {new SshFxpAttrsAssembler(),new SshFxpStatusAssembler()};

    static Class sshFxpAttrsClass;
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
