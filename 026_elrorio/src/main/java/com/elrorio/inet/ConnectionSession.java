package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.ChildEventContext;
import com.elrorio.util.EventContext;

public class ConnectionSession extends ChildEventContext implements ProxyConnectionContext {

    protected volatile Connection connection;
    protected volatile boolean closed;
    protected String label;

    public ConnectionSession(EventContext parentContext, Connection connection, boolean registerContext, String label) {
        super("", parentContext);
        setConnection(connection);
        if (registerContext) {
            registerContext();
        }
        this.label = label;

    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(Connection connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    @Override
    public void onConnectionClosed(ConnectionClosedEvent event) {
        disconnect();
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        connection.close();
        SessionClosedEvent vertex = new SessionClosedEvent(this, label);
        vertex.fire();

        unregisterContext();
        clearHandlers();
        clearAttributes();
    }

    @Override
    public boolean isConnected() {
        return closed;
    }

    protected void registerContext() {
        if (getEnclosedContext() == null) {
            return;
        }
        getEnclosedContext().bind(ConnectionClosedEvent.class, this);
    }

    protected void unregisterContext() {
        if (getEnclosedContext() == null) {
            return;
        }
        getEnclosedContext().unbind(ConnectionClosedEvent.class, this);
    }
}
