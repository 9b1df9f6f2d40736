/*
 * FlowException for connection failures, built from a connection exception, a message code with up
 * to three hints, another exception or plain text.
 */
package com.pelvonia.asteria.flowengine2.connection;

import com.pelvonia.asteria.connection.ConnectionException;
import com.pelvonia.asteria.flowengine2.resource.MessageFormat;
import com.pelvonia.asteria.flowlibrary2.FlowException;

public class FlowConnectionException extends FlowException {

	private static final MessageFormat mf = ConnectionInfo.getInstance();

	public FlowConnectionException(Exception e) {
		super(e);
	}

	public FlowConnectionException(ConnectionException e) {
		// Code -1 keeps the ConnectionException's own message; any other code is formatted through
		// ConnectionInfo with its three hints.
		super(e.getCode() == -1
			  ? e.getMessage()
			  : mf.getMessage(e.getCode(), e.getHint1(), e.getHint2(), e.getHint3()));
		// Keeps the ConnectionException as the original cause.
		setOriginalException(e);
	}

	public FlowConnectionException(int code) {
		this(new ConnectionException(code));
	}

	public FlowConnectionException(int code, Object hint1) {
		this(new ConnectionException(code, hint1));
	}

	public FlowConnectionException(int code, Object hint1, Object hint2) {
		this(new ConnectionException(code, hint1, hint2));
	}

	public FlowConnectionException(int code, Object hint1, Object hint2, Object hint3) {
		this(new ConnectionException(code, hint1, hint2, hint3));
	}

	public FlowConnectionException(String message) {
		super(message);
	}
}
