package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventContext;

public interface ConnectionContext extends EventContext, ConnectionEventHandler, SignalHandler {

    Connection getConnection();

    void setConnection(Connection connection);

    void shutdown();

    boolean isActive();
}
