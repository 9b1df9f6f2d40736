package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.TaskExecutor;

public class ConnectionHandlerTask extends ConnectionTask {

	private final EventContext eventContext;
	private final TaskExecutor taskExecutor;

	public ConnectionHandlerTask(Connector connector, EventContext eventContext, TaskExecutor taskExecutor) {
		super(connector);

		Assert.notNull(eventContext);
		this.eventContext = eventContext;

		Assert.notNull(taskExecutor);
		this.taskExecutor = taskExecutor;
	}

	@Override
	public void cancel() {
		super.cancel();
		this.taskExecutor.stop();
	}

	@Override
	protected void onConnection(Connection connection) {
		ConnectionContext connectionContext = new ConnectionContext(eventContext, connection, true);
		ConnectionEvent3 connectionEvent = new ConnectionEvent3(eventContext, connectionContext);
		connectionEvent.fire();

		taskExecutor.addTask(new ProcessorTask(connectionContext));
	}
}
