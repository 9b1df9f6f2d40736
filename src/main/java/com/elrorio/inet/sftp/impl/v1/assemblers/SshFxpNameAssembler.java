package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes and decodes an SFTP NAME reply, which carries a list of file name entries.
 */
public class SshFxpNameAssembler implements SshFxpAssembler {

    /**
     * Gets message type associated with class.
     *
     * @return message type
     */
    @Override
    public int getMessageType() {
        return 104;
    }

    /**
     * Gets classes associated with message type.
     *
     * @return classes
     */
    @Override
    public Class[] getMessageClasses() {
        return new Class[] { SshFxpName.class };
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
        SshFxpName sshFxpName = (SshFxpName) sshFxp;
        SshUint32.writeValue(sshFxpName.getId(), outputStream);
        Name[] names = sshFxpName.getNames();
        // The entry count comes before the entries so the reader knows how many to expect. An
        // empty array writes a count of 0 and nothing more.
        SshUint32.writeValue(names.length, outputStream);
        for (int i = 0; i < names.length; i++) {
            NameAssembler.store(names[i], outputStream);
        }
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
        // The count is an unsigned 32-bit value held in a long, so values above Integer.MAX_VALUE
        // stay positive. The loop counter is a long to match.
        long count = SshUint32.readValue(inputStream);
        List<Name> names = new ArrayList<Name>();
        for (long i = 0; i < count; i++) {
            // Entries follow one another with no separators, so each restore call must consume
            // exactly one entry.
            names.add(NameAssembler.restore(inputStream));
        }
        return new SshFxpName(session, id, names.toArray(new Name[names.size()]));
    }
}
