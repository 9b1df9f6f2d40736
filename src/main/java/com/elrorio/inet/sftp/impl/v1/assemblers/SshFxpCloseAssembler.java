/*
 * Encodes and decodes the close message body: a 32-bit request id followed by the handle as an SSH
 * string. store and restore must keep this order, and restore rebuilds the message around the
 * session passed in.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpCloseAssembler implements SshFxpAssembler
{
    public int getMessageType()
    {
        // Type code handed to whoever registers this assembler; the body written by store does not
        // contain it.
        return 4;
    }

    public Class[] getMessageClasses()
    {
        // Loads the message class on first use and reuses the cached field afterwards; each call
        // returns a fresh array.
        final Class[] classes = { (SshFxpCloseAssembler.sshFxpCloseClass != null) ? SshFxpCloseAssembler.sshFxpCloseClass : (SshFxpCloseAssembler.sshFxpCloseClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpClose")) };
        return classes;
    }

    public void store(final SshFxp msg,
                      final OutputStream out) throws IOException
    {
        final SshFxpClose close = (SshFxpClose)msg;
        SshUint32.writeValue(close.getId(), out);
        // The handle bytes are passed to SshString as they are; this class never looks inside
        // them.
        SshString.writeValue(close.getHandle(), out);
    }

    public SshFxp restore(final Session session,
                          final InputStream in) throws IOException
    {
        final long id = SshUint32.readValue(in);
        // Read after the id, mirroring the order used by store.
        final byte[] handle = SshString.readValue(in);
        return new SshFxpClose(session, id, handle);
    }

    static final Class loadClass(final String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sshFxpCloseClass;
}
