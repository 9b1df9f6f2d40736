package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler that processes SSH_FXP_SYMLINK messages.
 */

public class SshFxpSymlinkAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_SYMLINK
        return 20;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpSymlink.class};
    }

    public void store(SshFxp fxp, OutputStream os) throws IOException {
        SshFxpSymlink fxmsg = (SshFxpSymlink) fxp;
        SshUint32.writeValue(fxmsg.getId(), os);
        SshString.writeValue(fxmsg.getLinkpath(), os);
        SshString.writeValue(fxmsg.getTargetpath(), os);
    }

    public SshFxp restore(ConnectionContext context, InputStream is) throws IOException {
        long id = SshUint32.readValue(is);
        byte[] linkpath = SshString.readValue(is);
        byte[] targetpath = SshString.readValue(is);

        return new SshFxpSymlink(context, id, linkpath, targetpath);
    }
}
