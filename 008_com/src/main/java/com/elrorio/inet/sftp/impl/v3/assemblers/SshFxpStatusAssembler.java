package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler that processes SSH_FXP_STATUS messages.
 */

public class SshFxpStatusAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_STATUS
        return 101;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshFxpStatus.class};
    }

    public void store(SshFxp fxp, OutputStream os) throws IOException {
        SshFxpStatus fxmsg = (SshFxpStatus) fxp;
        SshUint32.writeValue(fxmsg.getId(), os);
        SshUint32.writeValue(fxmsg.getCode(), os);
        SshString.writeValue(fxmsg.getMessage(), os);
        SshString.writeValue(fxmsg.getTag(), os);
    }

    public SshFxp restore(ConnectionContext context, InputStream is) throws IOException {

        long id = SshUint32.readValue(is);
        int code = Long.valueOf(SshUint32.readValue(is)).intValue();
        byte[] message = SshString.readValue(is);
        byte[] tag = SshString.readValue(is);

        return new SshFxpStatus(context, id, code, message, tag);
    }
}
