package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler that processes SSH_FXP_READLINK messages.
 */

public class SshFxpReadlinkAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_READLINK
        return 19;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshFxpReadlink.class};
    }

    public void store(SshFxp fxp, OutputStream os) throws IOException {
        SshFxpReadlink fxmsg = (SshFxpReadlink) fxp;
        SshUint32.writeValue(fxmsg.getId(), os);
        SshString.writeValue(fxmsg.getPath(), os);
    }

    public SshFxp restore(ConnectionContext context, InputStream is) throws IOException {
        long id = SshUint32.readValue(is);
        byte[] fileName = SshString.readValue(is);

        return new SshFxpReadlink(context, id, fileName);
    }
}
