/*
 * Encodes and decodes the SshFxpRealpath request, whose body is just a request id followed by a
 * path.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRealpathAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 16;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpRealpath.class };
    }

    /**
     * The cast throws ClassCastException for any other message class. The id goes out as a 32-bit
     * unsigned value, then the path as an SSH string.
     */
    public void store(SshFxp sshFxp, OutputStream outputStream) throws IOException {
        SshFxpRealpath sshFxpRealpath = (SshFxpRealpath) sshFxp;
        SshUint32.writeValue(sshFxpRealpath.getId(), outputStream);
        SshString.writeValue(sshFxpRealpath.getPath(), outputStream);
    }

    /**
     * Reads the id and path in the order store wrote them and wraps them with the caller's
     * session.
     */
    public SshFxp restore(Session session, InputStream inputStream) throws IOException {
        long id = SshUint32.readValue(inputStream);
        byte[] path = SshString.readValue(inputStream);
        return new SshFxpRealpath(session, id, path);
    }
}
