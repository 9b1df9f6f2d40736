package com.elrorio.inet.sftp.fsecure;

import com.elrorio.inet.sftp.BadVersionException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Counter;

import java.io.IOException;

public class FsecureClient extends SftpClient2 {

    public static int VERSION;

    public FsecureClient(Connection connection, SftpConfiguration configuration) throws IOException {
        super(2, connection, configuration);

        setupReader();
        initProtocol();
        if (VERSION != 0) {
            Counter.count++;
        }
    }

    @Override
    protected void assertCompatibleVersion(int i) throws BadVersionException {
        // any protocol version reported by the server is accepted
    }
}
