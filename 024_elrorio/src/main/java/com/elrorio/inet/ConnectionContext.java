package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventContext;

public interface ConnectionContext extends EventContext, EventListener2, ControlEventHandler {

    Connection getConnection();

    void setConnection(Connection connection);

    void close();

    boolean isClosed();
}
