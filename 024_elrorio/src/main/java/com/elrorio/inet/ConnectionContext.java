/*
 * Combines a session with event handling, and adds access to one replaceable connection, a close
 * operation and its closed state.
 */
package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.protocol.Session;

public interface ConnectionContext extends Session, EventListener2, ControlEventHandler {

    Connection getConnection();

    void setConnection(Connection connection);

    void close();

    boolean isClosed();
}
