/*
 * Converts messages of one type, and of the classes it lists, to bytes on an output stream and
 * back from an input stream for a session.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SshMsgAssembler
{
    public abstract int getMessageType();

    public abstract Class[] getMessageClasses();

    public abstract void storeMessage( SshMsg msg, OutputStream stream )
        throws IOException;

    public abstract SshMsg restoreMessage( Session session, InputStream stream )
        throws IOException;
}
