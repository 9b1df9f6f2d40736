/*
 * Request to stop one domain, holding the domain name taken from the STOP command's argument text.
 * getParametersString renders it as domain_name=<name>, and accept dispatches to a
 * StopDomainMessage.Handler.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StopDomainMessage extends Message {
	public StopDomainMessage(final Session session, final String domainName) {
		super(session);
		// The name passes through Assert.isValidString before it is stored.
		Assert.isValidString(domainName);
		this.domainName = domainName;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getName() {
		return "CONSOLE_STOP_DOMAIN_MSG";
	}

	public String getParametersString() {
		return new StringBuffer()
			.append("domain_name=").append(domainName)
			.toString();
	}

	/**
	 * The handler passed in must implement Handler, or the cast throws ClassCastException.
	 */
	protected void accept(final EventHandler handler) {
		((Handler)handler).handle(this);
	}

	// fields

	private final String domainName;

	// inner classes

	public interface Handler extends EventHandler {
		void handle(StopDomainMessage message);
	}
}
