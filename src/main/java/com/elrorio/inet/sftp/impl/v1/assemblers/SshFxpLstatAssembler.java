/*
 * Encodes and decodes the SshFxpLstat request, whose body is a request id followed by a path.
 * store writes the id as a 32-bit unsigned value and then the path as an SSH string. restore reads
 * those two fields back in the same order and builds the message for the given session.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstatAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 7;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpLstat.class };
    }

    public void store(SshFxp sshFxp, OutputStream outputStream) throws IOException {
        SshFxpLstat sshFxpLstat = (SshFxpLstat) sshFxp;
        SshUint32.writeValue(sshFxpLstat.getId(), outputStream);
        SshString.writeValue(sshFxpLstat.getPath(),  outputStream);
    }

    /**
     * Reads the fields in the order store wrote them. Reading the path before the id would
     * misalign every byte that follows.
     */
    public SshFxp restore(Session session, InputStream inputStream) throws IOException {
        long id = SshUint32.readValue(inputStream);
        byte[] path = SshString.readValue(inputStream);
        return new SshFxpLstat(session, id, path);
    }
}
