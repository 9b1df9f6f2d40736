package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpen;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes an SFTP OPEN request made of the id, the file name, the open flags and the
 * initial attributes, in that order.
 */
public class SshFxpOpenAssembler implements SshFxpAssembler {

    /**
     * Gets message type associated with class.
     *
     * @return message type
     */
    @Override
    public int getMessageType() {
        return 3;
    }

    /**
     * Gets classes associated with message type.
     *
     * @return classes
     */
    @Override
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpOpen.class };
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
        SshFxpOpen sshFxpOpen = (SshFxpOpen) sshFxp;
        SshUint32.writeValue(sshFxpOpen.getId(), outputStream);
        SshString.writeValue(sshFxpOpen.getFilename(), outputStream);
        // pflags is a bit mask of open modes, such as read, write and create.
        SshUint32.writeValue(sshFxpOpen.getPflags(), outputStream);
        AttrsAssembler.store(sshFxpOpen.getAttrs(), outputStream);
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
        byte[] filename = SshString.readValue(inputStream);
        // The cast keeps all 32 bits. A value with the top bit set, such as 0x80000000, becomes
        // the negative int -2147483648, so bit tests still work but signed comparisons do not.
        int pflags = (int) SshUint32.readValue(inputStream);
        Attrs attrs = AttrsAssembler.restore(inputStream);
        return new SshFxpOpen(session, id, filename, pflags, attrs);
    }
}
