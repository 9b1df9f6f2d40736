/*
 * Encodes and decodes a message body that carries one request id and one attribute block, passing
 * the attributes to AttrsAssembler. The body is a 32-bit id followed by the attribute encoding.
 * restore reads in exactly that order and attaches the session it is given.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrsAssembler implements SshFxpAssembler
{
    /**
     * Fixed type code reported for this assembler. store writes no type code itself, so the code
     * is not part of the body.
     */
    public int getMessageType()
    {
        return 105;
    }

    public Class[] getMessageClasses()
    {
        // Resolves the message class once, caches it in the static field, and returns a new
        // one-element array on each call.
        final Class[] classes = { (SshFxpAttrsAssembler.sshFxpAttrsClass != null) ? SshFxpAttrsAssembler.sshFxpAttrsClass : (SshFxpAttrsAssembler.sshFxpAttrsClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs")) };
        return classes;
    }

    public void store(final SshFxp msg,
                      final OutputStream out) throws IOException
    {
        // A message of any other class fails here with ClassCastException.
        final SshFxpAttrs attrs = (SshFxpAttrs)msg;
        SshUint32.writeValue(attrs.getId(), out);
        AttrsAssembler.store(attrs.getAttrs(), out);
    }

    public SshFxp restore(final Session session,
                          final InputStream in) throws IOException
    {
        final long id = SshUint32.readValue(in);
        final Attrs attrs = AttrsAssembler.restore(in);
        // The session comes from the caller, not from the stream.
        return new SshFxpAttrs(session, id, attrs);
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

    static Class sshFxpAttrsClass;
}
