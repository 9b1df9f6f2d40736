package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.TaskExecutor;

public class ConnectionTaskImpl extends ConnectionTask {
    private final EventContext context;
    private final TaskExecutor executor;

    public ConnectionTaskImpl(final Connector connector, final EventContext context, final TaskExecutor executor) {
        super(connector);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(executor);
        this.executor = executor;
    }

    @Override
    public void cancel() {
        super.cancel();
        this.executor.stop();
    }

    @Override
    protected void onConnection(final Connection connection) {
        final ConnectionContext connectionContext = new ConnectionContext(this.context, connection, true);
        new RequestEvent(this.context, connectionContext).dispatch();
        this.executor.addTask(new SessionTask(connectionContext));
    }
}
