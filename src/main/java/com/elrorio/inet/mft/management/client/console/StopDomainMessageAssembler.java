/*
 * Converts between STOP's argument text and a StopDomainMessage. The whole text after the first
 * space becomes the domain name, so "STOP alpha beta" names "alpha beta". storeMessage returns
 * that name.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;

public final class StopDomainMessageAssembler implements MessageAssembler {
	public String getMessageName() {
		return "STOP";
	}

	public String getMessageDescription() {
		return "STOP <SP> <domain name>. Stops domain.";
	}

	public Class getMessageClass() {
		return StopDomainMessage.class;
	}

	/**
	 * The cast throws ClassCastException for any other message type.
	 */
	public String storeMessage(final Message message) {
		return ((StopDomainMessage)message).getDomainName();
	}

	public Message restoreMessage(final Session session, final String data) {
		return new StopDomainMessage(session, data);
	}
}
