package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SshFxpVersionAssembler implements SshFxpAssembler {
    public int getMessageType() {
        return 2;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshFxpVersion.class};
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshUint32.writeValue(((SshFxpVersion) message).getVersion(), out);
    }

    public SshFxp restore(ConnectionContext session, InputStream in) throws IOException {
        int version = (int) SshUint32.readValue(in);
        return new SshFxpVersion(session, version, new HashMap());
    }
}
