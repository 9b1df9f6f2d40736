/*
 * Encodes and decodes the SshFxpMkdir request. store writes the id as a 32-bit unsigned value, the
 * path as an SSH string, and then the attributes through AttrsAssembler. restore reads those three
 * fields back in that same order and builds the message for the given session.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdirAssembler implements SshFxpAssembler {

    public int getMessageType() {
        return 14;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpMkdir.class };
    }

    public void store(SshFxp sshFxp, OutputStream outputStream) throws IOException {
        SshFxpMkdir sshFxpMkdir = (SshFxpMkdir) sshFxp;
        SshUint32.writeValue(sshFxpMkdir.getId(), outputStream);
        SshString.writeValue(sshFxpMkdir.getPath(), outputStream);
        AttrsAssembler.store(sshFxpMkdir.getAttrs(), outputStream);
    }

    public SshFxp restore(Session session, InputStream inputStream) throws IOException {
        long id = SshUint32.readValue(inputStream);
        byte[] path = SshString.readValue(inputStream);
        // The attributes come last and are parsed by AttrsAssembler. Any change to that layout
        // also changes how this message is encoded.
        Attrs attrs = AttrsAssembler.restore(inputStream);
        return new SshFxpMkdir(session, id, path, attrs);
    }
}
