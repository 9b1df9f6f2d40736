package com.elrorio.inet.sftp.impl.v3.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusAssembler implements SshFxpAssembler {
    public int getMessageType() {
        return 101;
    }

    public Class[] getMessageClasses() {
        return new Class[]{ SshFxpStatus.class };
    }

    public void store(SshFxp sshFxp, OutputStream out) throws IOException {
        SshFxpStatus msg = (SshFxpStatus) sshFxp;
        SshUint32.writeValue(msg.getId(), out);
        SshUint32.writeValue(msg.getCode(), out);
        SshString.writeValue(msg.getMessage(), out);
        SshString.writeValue(msg.getTag(), out);
    }

    public SshFxp restore(ConnectionContext ctx, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        int code = (int) SshUint32.readValue(in);
        byte[] message = SshString.readValue(in);
        byte[] tag = SshString.readValue(in);
        return new SshFxpStatus(ctx, id, code, message, tag);
    }
}
