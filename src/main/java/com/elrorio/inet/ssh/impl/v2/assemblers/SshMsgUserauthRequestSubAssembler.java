/*
 * Contract for the method-specific part of an authentication request, looked up by method name and
 * by message class.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SshMsgUserauthRequestSubAssembler {

    public abstract String getMethod();

    public abstract Class[] getMessageClasses();

    public abstract void storeMessage(SshMsg sshmsg, OutputStream outputstream) throws IOException;

    /**
     * Receives username and service already decoded by the caller, and reads only the bytes after
     * the method name.
     */
    public abstract SshMsg restoreMessage(Session session, byte username[], byte service[], InputStream inputstream) throws IOException;
}
