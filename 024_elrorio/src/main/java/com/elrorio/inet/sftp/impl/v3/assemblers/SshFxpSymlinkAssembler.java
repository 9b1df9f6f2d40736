package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSymlinkAssembler implements SshFxpAssembler {
    public int getMessageType() {
        return 20;
    }

    public Class[] getMessageClasses() {
        return new Class[]{ SshFxpSymlink.class };
    }

    public void store(SshFxp sshFxp, OutputStream out) throws IOException {
        SshFxpSymlink msg = (SshFxpSymlink) sshFxp;
        SshUint32.writeValue(msg.getId(), out);
        SshString.writeValue(msg.getLinkpath(), out);
        SshString.writeValue(msg.getTargetpath(), out);
    }

    public SshFxp restore(ConnectionContext ctx, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        byte[] linkpath = SshString.readValue(in);
        byte[] targetpath = SshString.readValue(in);
        return new SshFxpSymlink(ctx, id, linkpath, targetpath);
    }
}
