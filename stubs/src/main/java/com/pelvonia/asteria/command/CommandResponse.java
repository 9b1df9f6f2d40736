package com.pelvonia.asteria.command;

// A stand-in for the flow server's client library, which no part holds: the answer of a command
// that the flow server ran (FlowAdminClient.executeCommand). A value holder.

/**
 * The answer of a command: its message.
 */
public class CommandResponse {

	private final String _message;

	public CommandResponse(String message) {
		_message = message;
	}

	public String getMessage() {
		return _message;
	}
}
