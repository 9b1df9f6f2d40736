package com.elrorio.inet.protocol;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.TaskExecutor;

/**
 * The connection task launching and executing data processing for {@link Session}
 * on the server side. 
 */
public class ServiceConnectionTask extends ConnectionTask {
	
	
	/**
	 * Shared with every session this task creates, as their event context.
	 */
	private final EventContext context;
	/**
	 * Runs the SessionTask of every accepted connection.
	 */
	private final TaskExecutor executor;
	

	/**
	 * Creates a new instance of {@link ServiceConnectionTask} for specified
	 * <tt>connector</tt>, <tt>context</tt>, <tt>executor</tt>.
	 *  
	 * @param connector
	 * @param context
	 * @param executor
	 */
	public ServiceConnectionTask(Connector connector, EventContext context,
		TaskExecutor executor) {
		super(connector);
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(executor);
		this.executor = executor;
	}

	
	/** 
	 * This implementation also stops the task executor.
	 *
	 * @see TaskExecutor#stop()
	 */
	public void cancel() {
		// Stopping the shared executor after the connection task also ends the session tasks it
		// runs.
		super.cancel();
		executor.stop();
	}

	
	/**
	 * Launches session task bound to specified <tt>connection</tt>.
	 *
	 * @param connection
	 */
	protected void onConnection(Connection connection) {
		// One session is created per accepted connection.
		CommonSession session = new CommonSession(context, connection, true);
		// Fired before the task is queued, so handlers see the session before any message is
		// processed.
		new SessionCreatedEvent(context, session).fire();
		executor.addTask(new SessionTask(session));
	}


}
