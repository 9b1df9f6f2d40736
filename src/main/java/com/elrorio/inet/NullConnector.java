package com.elrorio.inet;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;

final class NullConnector implements Connector2 {

    @Override
    public void connect(SyncRawConnection stream, TransportAddress address, String user, String password) throws IOException {
    }
}
