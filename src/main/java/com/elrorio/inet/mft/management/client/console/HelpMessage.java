/*
 * Console event for the HELP command; it carries no parameters and is dispatched through accept to
 * a HelpMessage.Handler.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class HelpMessage extends Message {
	public HelpMessage(final Session session) {
		super(session);
	}

	public String getName() {
		return "CONSOLE_HELP_MSG";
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
		void handle(HelpMessage message);
	}
}
