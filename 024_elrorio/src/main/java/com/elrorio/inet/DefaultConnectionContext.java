/*
 * Ties a connection to an event context. When bound, it receives ItemListenerEvent and ServerEvent
 * from its enclosing context, and a ServerEvent closes it. Closing runs once: it shuts the
 * connection, fires closed and state events to the registered handlers, then detaches and clears
 * handlers and attributes.
 */
package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

public class DefaultConnectionContext extends CommonEventContext implements ConnectionContext {

    protected volatile Connection connection;
    /**
     * Volatile so that isClosed, called from another thread without locking, sees the flag set in
     * close.
     */
    protected volatile boolean closed;

    public DefaultConnectionContext(EventContext parent, Connection connection, boolean bindToParent) {
        super("", parent);
        setConnection(connection);
        if (bindToParent) {
            bindToEnclosedContext();
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    public void handleConnectionEvent(ItemListenerEvent event) {
        event.addHandler(this);
    }

    public void handle(ServerEvent event) {
        close();
    }

    public void close() {
        // The check and the set happen under one lock, so among concurrent callers exactly one
        // runs the teardown and the rest return.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        connection.close();
        // The events fire before the handlers are cleared; reversing the order would leave no
        // listener to notify.
        new ConnectionClosedEvent(this).fire();
        new ConnectionStateEvent(this).fire();
        unbindFromEnclosedContext();
        clearHandlers();
        clearAttributes();
        System.gc();
    }

    public boolean isClosed() {
        return closed;
    }

    protected void bindToEnclosedContext() {
        if (getEnclosedContext() == null) {
            return;
        }
        getEnclosedContext().bind(ItemListenerEvent.class, this);
        getEnclosedContext().bind(ServerEvent.class, this);
    }

    protected void unbindFromEnclosedContext() {
        if (getEnclosedContext() == null) {
            return;
        }
        getEnclosedContext().unbind(ItemListenerEvent.class, this);
        getEnclosedContext().unbind(ServerEvent.class, this);
    }
}
