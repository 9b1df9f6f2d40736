/*
 * Base for the per-message SFTP handlers: a subclass registers its assemblers in the session's
 * options when a session is created, and later reads the session's file system and account back
 * from those options.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileSystem;

public abstract class AbstractSshFxpHandler implements SessionCreatedEvent.Handler {
    protected void setAssemblers(Session s, SshFxpAssembler[] assemblers) {
        for (int i = 0; i < assemblers.length; i++) {
            setAssembler(s, assemblers[i]);
        }
    }

    protected void setAssembler(Session s, SshFxpAssembler asm) {
        // Stores the assembler under two kinds of key: its numeric message type boxed as an
        // Integer, and each message class it reports, so either key finds it.
        s.setOption(new Integer(asm.getMessageType()), asm);
        Class[] classes = asm.getMessageClasses();
        for (int i = 0; i < classes.length; i++) {
            s.setOption(classes[i], asm);
        }
    }

    protected VirtualFileSystem getVFS(Session session) {
        return (VirtualFileSystem) session.getOption("vfs");
    }

    protected Account getAccount(Session session) {
        return (Account) session.getOption("account");
    }
}
