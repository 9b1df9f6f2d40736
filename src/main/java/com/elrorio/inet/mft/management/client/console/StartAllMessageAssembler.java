/*
 * Turns the STARTALL command into a StartAllMessage. restoreMessage ignores any text after the
 * command word. storeMessage checks through Assert.areEqual that the class is exactly
 * StartAllMessage, then returns an empty argument string.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

public final class StartAllMessageAssembler implements MessageAssembler {
	public String getMessageName() {
		return "STARTALL";
	}

	public String getMessageDescription() {
		return "STARTALL. Starts all domains.";
	}

	public Class getMessageClass() {
		return StartAllMessage.class;
	}

	public String storeMessage(final Message message) {
		Assert.areEqual(getMessageClass(), message.getClass(), "unsupported message type");
		return "";
	}

	public Message restoreMessage(final Session session, final String data) {
		return new StartAllMessage(session);
	}
}
