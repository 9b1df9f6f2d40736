package com.elrorio.inet;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;

public interface ProxyNegotiator {

    ProxyNegotiator NONE = (connection, destination, username, password) -> connection;

    SyncRawConnection negotiate(SyncRawConnection connection, TransportAddress destination, String username,
                                String password) throws IOException;
}
