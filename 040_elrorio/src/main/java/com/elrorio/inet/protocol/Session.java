package com.elrorio.inet.protocol;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.events.EventContext;

public interface Session extends EventContext, CloseSessionsEvent.Handler {
    Connection getConnection();

    void setConnection(Connection connection);

    void close();

    boolean isClosed();
}
