package com.elrorio.inet.sftp.fsecure;

import com.elrorio.inet.sftp.BadVersionException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class FsecureClient extends SftpClient2 {

    public static boolean trackEvents;

    public FsecureClient(Connection connection, SftpConfiguration configuration) throws IOException {
        super(2, connection, configuration);
        setupReader();
        initProtocol();
        if (trackEvents) {
            AbstractEvent.eventCount++;
        }
    }

    // accepts whatever protocol version the server reports
    @Override
    protected void assertCompatibleVersion(int version) throws BadVersionException {
    }
}
