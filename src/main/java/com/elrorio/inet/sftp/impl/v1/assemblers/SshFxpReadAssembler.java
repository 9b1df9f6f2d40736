package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes an SFTP READ request for up to length bytes, starting at offset, in the file
 * named by an open handle.
 */
public class SshFxpReadAssembler implements SshFxpAssembler {

    /**
     * Gets message type associated with class.
     *
     * @return message type
     */
    @Override
    public int getMessageType() {
        return 5;
    }

    /**
     * Gets classes associated with message type.
     *
     * @return classes
     */
    @Override
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpRead.class };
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
        SshFxpRead sshFxpRead = (SshFxpRead) sshFxp;
        SshUint32.writeValue(sshFxpRead.getId(), outputStream);
        SshString.writeValue(sshFxpRead.getHandle(), outputStream);
        // The offset is a 64-bit field, so positions beyond 4 GiB can be addressed, while the
        // length stays 32-bit.
        SshUint64.writeValue(sshFxpRead.getOffset(), outputStream);
        SshUint32.writeValue(sshFxpRead.getLength(), outputStream);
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
        // The value lands in a signed long, so offsets at or above 2^63 read as negative.
        long offset = SshUint64.readValue(inputStream);
        // The cast keeps the 32 bits. A length above 2147483647, such as 0xFFFFFFFF, becomes -1.
        int length = (int) SshUint32.readValue(inputStream);
        return new SshFxpRead(session, id, handle, offset, length);
    }
}
