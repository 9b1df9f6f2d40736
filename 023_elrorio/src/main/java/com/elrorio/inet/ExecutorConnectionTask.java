package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.TaskExecutor;

public class ExecutorConnectionTask extends ConnectionTask {
    private final EventContext eventContext;
    private final TaskExecutor taskExecutor;

    public ExecutorConnectionTask(Connector connector, EventContext eventContext, TaskExecutor taskExecutor) {
        super(connector);
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(taskExecutor);
        this.taskExecutor = taskExecutor;
    }


    @Override
    public void cancel() {
        super.cancel();
        taskExecutor.stop();
    }

    @Override
    protected void onConnection(Connection connection) {
        final ConnectionContext context = new ConnectionContext(eventContext, connection, true);
        new ItemEvent2(eventContext, context).dispatch();
        taskExecutor.addTask(new ConnectionTask2(context));
    }
}
