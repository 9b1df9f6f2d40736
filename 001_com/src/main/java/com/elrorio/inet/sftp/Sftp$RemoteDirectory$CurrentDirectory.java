package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

@Internal
public class Sftp$RemoteDirectory$CurrentDirectory implements Sftp$RemoteDirectory {
    @Override
    public Sftp$RemoteDirectory applyTo(Sftp sftp) throws SftpException {
        return this;
    }
}
