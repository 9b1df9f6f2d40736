/*
 * Builds an SFTP client on SftpClient2 that overrides the server version check to accept any
 * version, and runs setupReader and then initProtocol once the superclass constructor returns.
 */
package com.elrorio.inet.sftp.fsecure;

import com.elrorio.inet.sftp.BadVersionException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.util.connection.Connection;

import java.io.IOException;

public class FsecureClient extends SftpClient2 {

    public FsecureClient(Connection connection, SftpConfiguration config) throws IOException {
        super(2, connection, config);
        setupReader();
        initProtocol();
    }

    @Override
    protected void assertCompatibleVersion(int version) throws BadVersionException {
        // Any server version is accepted.
    }
}
