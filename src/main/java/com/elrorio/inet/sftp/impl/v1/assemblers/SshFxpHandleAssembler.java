package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes an SFTP HANDLE reply. The server sends it to answer an open or opendir
 * request, and it carries the handle used by later requests.
 */
public class SshFxpHandleAssembler implements SshFxpAssembler {

    /**
     * Gets message type associated with class.
     *
     * @return message type
     */
    @Override
    public int getMessageType() {
        // Packet type 102 is HANDLE, a reply sent by the server.
        return 102;
    }

    /**
     * Gets classes associated with message type.
     *
     * @return classes
     */
    @Override
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpHandle.class };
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
        SshFxpHandle sshFxpHandle = (SshFxpHandle) sshFxp;
        // The id echoes the id of the request being answered, which lets the client match each
        // reply to its request.
        SshUint32.writeValue(sshFxpHandle.getId(), outputStream);
        SshString.writeValue(sshFxpHandle.getHandle(), outputStream);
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
        // The handle is kept as raw bytes and not decoded as text, because its contents mean
        // nothing to the client.
        byte[] handle = SshString.readValue(inputStream);
        return new SshFxpHandle(session, id, handle);
    }
}
