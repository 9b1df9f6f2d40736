package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Get domain status message received from console.
 */
public final class GetDomainStatusMessage extends Message {

	private final String domainName;

	/**
	 * Creates new get domain status message.
	 *
	 * @param session session where this message is received.
	 * @param domainName domain to give status for.
	 */
	public GetDomainStatusMessage(Session session, String domainName) {
		super(session);

		// The domain name must pass Assert.isValidString. Without a valid name, the message cannot
		// be built.
		Assert.isValidString(domainName);

		this.domainName = domainName;
	}

	/**
	 * Returns domain name to get status for.
	 *
	 * @return domain name.
	 */
	public String getDomainName() {
		return domainName;
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#getName()
	 */
	public String getName() {
		// Constant name that sets this message apart from the other console messages.
		return "CONSOLE_GET_DOMAIN_STATUS_MSG";
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#getParametersString()
	 */
	public String getParametersString() {
		// Renders as domain_name=<name>; for example, a domain Main gives domain_name=Main.
		return new StringBuffer().append("domain_name=").append(domainName).toString();
	}

	/**
	 * @see com.elrorio.inet.protocol.Message#accept(com.elrorio.util.event.EventHandler)
	 */
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

	/**
	 * {@link GetDomainStatusMessage} handler.
	 */
	public static interface Handler extends EventHandler {

		public void handle(GetDomainStatusMessage message);
	}
}
