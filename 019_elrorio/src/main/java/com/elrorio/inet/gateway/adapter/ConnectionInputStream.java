package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;

class ConnectionInputStream extends InputStream {

    final AdapterSession session;
    private final Connection connection;
    private final SyncRawConnection rawConnection;

    ConnectionInputStream(AdapterSession session, Connection connection, SyncRawConnection rawConnection) {
        this.session = session;

        Preconditions.checkNotNull(connection);
        this.connection = connection;

        Preconditions.checkNotNull(rawConnection);
        this.rawConnection = rawConnection;
    }

    @Override
    public int read() throws IOException {
        return rawConnection.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return rawConnection.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        session.closeConnection(connection);
    }
}
