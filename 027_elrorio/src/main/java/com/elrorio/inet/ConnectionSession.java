package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

public class ConnectionSession extends CommonEventContext implements FtpSession {

    protected volatile Connection connection;

    protected volatile boolean closed;

    public ConnectionSession(EventContext context, Connection connection, boolean bind) {
        super("", context);
        setConnection(connection);

        if (bind) {
            bindHandlers();
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        Assert.<Connection>notNull(connection);
        this.connection = connection;
    }

    public void handleSessionEvent(SessionEvent sessionEvent) {
        sessionEvent.applyTo(this);
    }

    public void onCloseEvent(CloseEvent closeEvent) {
        close();
    }

    public void close() {
        // only the first caller performs the shutdown
        synchronized (this) {
            if (closed) {
                return;
            }

            closed = true;
        }

        connection.close();

        (new ResourceCleaner(this)).fire();

        (new HandlerUnbinder(this)).fire();
        unbindHandlers();
        clearHandlers();
        clearAttributes();

        System.gc();
    }

    public boolean isClosed() {
        return closed;
    }

    protected void bindHandlers() {
        if (getEnclosedContext() == null) {
            return;
        }

        getEnclosedContext().bind(SessionEvent.class, this);
        getEnclosedContext().bind(CloseEvent.class, this);
    }

    protected void unbindHandlers() {
        if (getEnclosedContext() == null) {
            return;
        }

        getEnclosedContext().unbind(SessionEvent.class, this);
        getEnclosedContext().unbind(CloseEvent.class, this);
    }
}
