package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Bad message received from console client application.
 */
public final class BadMessage extends Message {

	private final String line;

	/**
	 * Constructs new message.
	 *
	 * @param session session where this message is received.
	 * @param line    original console line that was not recognized.
	 */
	public BadMessage(Session session, String line) {
		super(session);

		// The unrecognized line must pass Assert.isValidString, so getLine and getParametersString
		// always have the text to report back.
		Assert.isValidString(line);

		this.line = line;
	}

	/**
	 * Returns original console line that was not recognized by protocol.
	 *
	 * @return original console line.
	 */
	public String getLine() {
		return line;
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#getName()
	 */
	public String getName() {
		// Constant name that sets this message apart from the other console messages, such as
		// CONSOLE_GET_DOMAINS_MSG.
		return "CONSOLE_BAD_MSG";
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#getParametersString()
	 */
	public String getParametersString() {
		// Renders as line=<text>; for example, an input of FOO BAR gives line=FOO BAR.
		return new StringBuffer().append("line=").append(line).toString();
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#accept(com.elrorio.util.event.EventHandler)
	 */
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

	/**
	 * {@link BadMessage} handler.
	 */
	public static interface Handler extends EventHandler {

		public void handle(BadMessage message);
	}
}
