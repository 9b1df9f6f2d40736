/*
 * Stands for a console line whose first word matched no assembler in the session options. It keeps
 * the line exactly as typed, renders it as line=<text> and dispatches to an
 * UnknownMessage.Handler.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class UnknownMessage extends Message {
	public UnknownMessage(final Session session, final String line) {
		super(session);
		// The line passes through Assert.isValidString before it is stored.
		Assert.isValidString(line);
		this.line = line;
	}

	public String getLine() {
		return line;
	}

	public String getName() {
		return "CONSOLE_UNKNOWN_MSG";
	}

	public String getParametersString() {
		return new StringBuffer()
			.append("line=").append(line)
			.toString();
	}

	/**
	 * The handler passed in must implement Handler, or the cast throws ClassCastException.
	 */
	protected void accept(final EventHandler handler) {
		((Handler)handler).handle(this);
	}

	// fields

	private final String line;

	// inner classes

	public interface Handler extends EventHandler {
		void handle(UnknownMessage message);
	}
}
