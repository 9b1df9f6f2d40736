package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInitAssembler implements SshFxpAssembler {
    public int getMessageType() {
        return 1;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshFxpInit.class};
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshUint32.writeValue(((SshFxpInit) message).getVersion(), out);
    }

    public SshFxp restore(ConnectionContext session, InputStream in) throws IOException {
        int version = (int) SshUint32.readValue(in);
        return new SshFxpInit(session, version);
    }
}
