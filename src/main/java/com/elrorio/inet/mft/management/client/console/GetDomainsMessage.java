package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

/**
 * Get domains message received from console.
 */
public final class GetDomainsMessage extends Message {

	/**
	 * Creates new get domains message.
	 *
	 * @param session session where this message is received.
	 */
	public GetDomainsMessage(Session session) {
		// Carries only the session, because the command takes no arguments.
		super(session);
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#getName()
	 */
	public String getName() {
		return "CONSOLE_GET_DOMAINS_MSG";
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#getParametersString()
	 */
	public String getParametersString() {
		// The parameter string is empty because this message has no fields.
		return "";    
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#accept(com.elrorio.util.event.EventHandler)
	 */
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

	/**
	 * {@link GetDomainsMessage} handler.
	 */
	public static interface Handler extends EventHandler {

		public void handle(GetDomainsMessage message);
	}
}
