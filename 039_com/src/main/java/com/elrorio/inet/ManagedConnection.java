package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.NamedEventContext;

public class ManagedConnection extends NamedEventContext implements ServiceRegistry {

    protected volatile Connection connection;
    protected volatile boolean closed;
    protected String description;

    public ManagedConnection(EventContext parentContext, Connection connection, boolean autoRegister, String description) {
        super("", parentContext);
        setConnection(connection);
        if (autoRegister) {
            register();
        }
        this.description = description;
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
    public void onShutdown(ShutdownEvent event) {
        close();
    }

    @Override
    public void close() {
        synchronized(this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        connection.close();
        new MessageEvent(this, description).fire();
        unregister();
        clearHandlers();
        clearAttributes();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    protected void register() {
        if (getEnclosedContext() == null) {
            return;
        }
        getEnclosedContext().bind(ShutdownEvent.class, this);
    }

    protected void unregister() {
        if (getEnclosedContext() == null) {
            return;
        }
        getEnclosedContext().unbind(ShutdownEvent.class, this);
    }
}
