/*
 * Converts between START's argument text and a StartDomainMessage. The whole text after the first
 * space becomes the domain name, so "START alpha beta" names "alpha beta". storeMessage returns
 * that name.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;

public final class StartDomainMessageAssembler implements MessageAssembler {
	public String getMessageName() {
		return "START";
	}

	public String getMessageDescription() {
		return "START <SP> <domain name>. Starts domain.";
	}

	public Class getMessageClass() {
		return StartDomainMessage.class;
	}

	/**
	 * The cast throws ClassCastException for any other message type.
	 */
	public String storeMessage(final Message message) {
		return ((StartDomainMessage)message).getDomainName();
	}

	public Message restoreMessage(final Session session, final String data) {
		return new StartDomainMessage(session, data);
	}
}
