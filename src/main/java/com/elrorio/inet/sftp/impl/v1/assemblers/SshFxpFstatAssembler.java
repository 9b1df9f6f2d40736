package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes the body of an SFTP FSTAT request, which asks for the attributes of a file
 * that is already open and is named by its handle.
 */
public class SshFxpFstatAssembler implements SshFxpAssembler {

    /**
     * Gets message type associated with class.
     *
     * @return message type
     */
    @Override
    public int getMessageType() {
        // Packet type 8 is FSTAT in the SFTP protocol.
        return 8;
    }

    /**
     * Gets classes associated with message type.
     *
     * @return classes
     */
    @Override
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpFstat.class };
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
        SshFxpFstat sshFxpFstat = (SshFxpFstat) sshFxp;
        // Fields are written in wire order, request id then handle. Restore reads them back in the
        // same order, so the two methods must change together.
        SshUint32.writeValue(sshFxpFstat.getId(), outputStream);
        SshString.writeValue(sshFxpFstat.getHandle(), outputStream);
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
        byte[] handle = SshString.readValue(inputStream);
        return new SshFxpFstat(session, id, handle);
    }
}
