/*
 * Console event for the STOPALL command; it has no parameters and is dispatched through accept to
 * a StopAllMessage.Handler.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class StopAllMessage extends Message {
	public StopAllMessage(final Session session) {
		super(session);
	}

	public String getName() {
		return "CONSOLE_STOP_ALL_MSG";
	}

	public String getParametersString() {
		return "";
	}

	/**
	 * The handler passed in must implement Handler, or the cast throws ClassCastException.
	 */
	protected void accept(final EventHandler handler) {
		((Handler)handler).handle(this);
	}

	// inner classes

	public interface Handler extends EventHandler {
		void handle(StopAllMessage message);
	}
}
