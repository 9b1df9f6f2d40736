package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpReaddir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes an SFTP READDIR request, which asks for the next batch of entries from a
 * directory handle returned for OPENDIR.
 */
public class SshFxpReaddirAssembler implements SshFxpAssembler {

    /**
     * Gets message type associated with class.
     *
     * @return message type
     */
    @Override
    public int getMessageType() {
        return 12;
    }

    /**
     * Gets classes associated with message type.
     *
     * @return classes
     */
    @Override
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpReaddir.class };
    }

    /**
     * Writes SftpMessage to OutputStream.
     *
     * @param sshFxp SshFxp
     * @param outputStream OutputStream to write to
     * @throws java.io.IOException thrown if outputStream cannot be written to
     */
    @Override
    public void store(SshFxp sshFxp, OutputStream outputStream) throws IOException {
        SshFxpReaddir sshFxpReaddir = (SshFxpReaddir) sshFxp;
        SshUint32.writeValue(sshFxpReaddir.getId(), outputStream);
        // Fields go out as the id, then the handle. Restore reads them in that order, so both
        // methods must change together.
        SshString.writeValue(sshFxpReaddir.getHandle(), outputStream);
    }

    /**
     * Reads SftpMessage from InputStream.
     *
     * @param session Session
     * @param inputStream InputStream to read from  
     * @return SshFxp restored from InputStream
     * @throws java.io.IOException thrown if inputStream cannot be read from
     */
    @Override
    public SshFxp restore(Session session, InputStream inputStream) throws IOException {
        long id = SshUint32.readValue(inputStream);
        // The handle stays as raw bytes so it can be sent back exactly as received.
        byte[] handle = SshString.readValue(inputStream);
        return new SshFxpReaddir(session, id, handle);
    }
}
