/*
 * Encodes and decodes the data message body: a 32-bit request id, then the payload bytes as an SSH
 * string. restore reads the same two fields in the same order and wraps them with the given
 * session.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpDataAssembler implements SshFxpAssembler
{
    public int getMessageType()
    {
        // Type code reported for registration; store does not write it into the body.
        return 103;
    }

    public Class[] getMessageClasses()
    {
        // Class lookup by name happens only while the static field is still null; later calls
        // reuse the cached value.
        final Class[] classes = { (SshFxpDataAssembler.sshFxpDataClass != null) ? SshFxpDataAssembler.sshFxpDataClass : (SshFxpDataAssembler.sshFxpDataClass = loadClass("com.elrorio.inet.sftp.impl.v1.messages.SshFxpData")) };
        return classes;
    }

    public void store(final SshFxp msg,
                      final OutputStream out) throws IOException
    {
        final SshFxpData data = (SshFxpData)msg;
        SshUint32.writeValue(data.getId(), out);
        // The payload goes out as a single SSH string directly after the id.
        SshString.writeValue(data.getData(), out);
    }

    public SshFxp restore(final Session session,
                          final InputStream in) throws IOException
    {
        final long id = SshUint32.readValue(in);
        // Payload bytes are taken as read and handed to the message unchanged.
        final byte[] d = SshString.readValue(in);
        return new SshFxpData(session, id, d);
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

    static Class sshFxpDataClass;
}
