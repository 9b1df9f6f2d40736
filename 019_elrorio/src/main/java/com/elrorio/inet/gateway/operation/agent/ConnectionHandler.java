package com.elrorio.inet.gateway.operation.agent;

import com.elrorio.util.net.connection.SyncRawConnection;

public interface ConnectionHandler {
    void handle(Session session, SyncRawConnection connection);
}
