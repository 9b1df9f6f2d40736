/*
 * Event carrying a command connection and its data connection, so that handlers can approve or
 * deny the data connection. The constructor rejects null for either connection. fire runs the
 * handlers first and only then checks the outcome, throwing PermissionException if the request
 * ended up denied and otherwise returning itself for chaining.
 */
package com.elrorio.inet.ftp.server;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class DataConnectionPermissionRequest extends PermissionRequest {
	private final Connection commandConnection;
	private final Connection dataConnection;

	public DataConnectionPermissionRequest(EventContext context, Connection commandConnection, Connection dataConnection) {
		super(context);
		Assert.notNull(commandConnection);
		this.commandConnection = commandConnection;
		Assert.notNull(dataConnection);
		this.dataConnection = dataConnection;
	}

	public Connection getCommandConnection() {
		return commandConnection;
	}

	public Connection getDataConnection() {
		return dataConnection;
	}

	public DataConnectionPermissionRequest fire() throws PermissionException {
		iterateHandlers();
		assertNotDenied();
		return this;
	}

	/**
	 * Each handler passed here must implement Handler; any other EventHandler makes the cast throw
	 * ClassCastException.
	 */
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

	/**
	 * Interface for event handlers that handle DataConnectionPermissionRequest objects.
	 */
	public interface Handler extends EventHandler {
		/**
		 * Handles data connection permission request.
		 * @param e data connection permission request to handle.
		 */
		void handle(DataConnectionPermissionRequest e);
	}
}
