package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadlinkAssembler implements SshFxpAssembler {
    public int getMessageType() {
        return 19;
    }

    public Class[] getMessageClasses() {
        return new Class[]{ SshFxpReadlink.class };
    }

    public void store(SshFxp sshFxp, OutputStream out) throws IOException {
        SshFxpReadlink msg = (SshFxpReadlink) sshFxp;
        SshUint32.writeValue(msg.getId(), out);
        SshString.writeValue(msg.getPath(), out);
    }

    public SshFxp restore(ConnectionContext ctx, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] path = SshString.readValue(in);
        return new SshFxpReadlink(ctx, id, path);
    }
}
