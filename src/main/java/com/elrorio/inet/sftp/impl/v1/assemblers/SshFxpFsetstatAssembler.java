/*
 * Encodes and decodes the fsetstat message body: a 32-bit request id, a handle as an SSH string,
 * then an attribute block through AttrsAssembler. The attribute block describes itself through its
 * flags word and extension count, so restore can read it last without knowing its length
 * beforehand. The session for the rebuilt message comes from the caller.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstatAssembler implements SshFxpAssembler
{
    public int getMessageType()
    {
        // Type code reported for this assembler; it is not written as part of the body.
        return 10;
    }

    public Class[] getMessageClasses()
    {
        // Caches the message class in the static field on first call; a new one-element array is
        // built every time.
        final Class[] classes = { (SshFxpFsetstatAssembler.sshFxpFsetstatClass != null) ? SshFxpFsetstatAssembler.sshFxpFsetstatClass : (SshFxpFsetstatAssembler.sshFxpFsetstatClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat")) };
        return classes;
    }

    public void store(final SshFxp msg,
                      final OutputStream out) throws IOException
    {
        final SshFxpFsetstat fsetstat = (SshFxpFsetstat)msg;
        SshUint32.writeValue(fsetstat.getId(), out);
        SshString.writeValue(fsetstat.getHandle(), out);
        // The attribute block comes after the handle, and restore reads the fields in this same
        // sequence.
        AttrsAssembler.store(fsetstat.getAttrs(), out);
    }

    public SshFxp restore(final Session session,
                          final InputStream in) throws IOException
    {
        final long id = SshUint32.readValue(in);
        final byte[] handle = SshString.readValue(in);
        final Attrs attrs = AttrsAssembler.restore(in);
        // The id, handle and attributes are combined with the caller's session into a new message.
        return new SshFxpFsetstat(session, id, handle, attrs);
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

    /**
     * Cached message class, null until getMessageClasses first runs.
     */
    static Class sshFxpFsetstatClass;
}
