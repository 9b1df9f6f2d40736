package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SshFxpAssembler {
    int getMessageType();

    Class[] getMessageClasses();

    void store(SshFxp sshFxp, OutputStream out) throws IOException;

    SshFxp restore(ConnectionContext connectionContext, InputStream in) throws IOException;
}
