package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.DriverStartOptions;
import com.elrorio.util.EventBus;

public class ConnectedSession extends DriverStartOptions implements ConnectionOwner {

    protected volatile Connection connection;
    protected volatile boolean closed;

    public ConnectedSession(EventBus eventBus, Connection connection, boolean active) {
        super("", eventBus);

        setConnection(connection);

        if(active) {
            register();
        }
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
    public void onEvent(ConnectionEvent event) {
        close();
    }

    @Override
    public void close() {
        synchronized(this) {
            if(closed) {
                return;
            }

            closed = true;
        }

        connection.close();

        EventSource eventSource = new EventSource(this);
        eventSource.fire();
        unregister();
        cleanup();
        dispose();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    protected void register() {
        if(getEventBus() == null) {
            return;
        }

        getEventBus().subscribe(ConnectionEvent.class, this);
    }

    protected void unregister() {
        if(getEventBus() == null) {
            return;
        }

        getEventBus().unsubscribe(ConnectionEvent.class, this);
    }
}
