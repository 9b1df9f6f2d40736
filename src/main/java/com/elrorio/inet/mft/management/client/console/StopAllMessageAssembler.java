/*
 * Turns the STOPALL command into a StopAllMessage. restoreMessage ignores any text after the
 * command word. storeMessage checks through Assert.areEqual that the class is exactly
 * StopAllMessage, then returns an empty argument string.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

public final class StopAllMessageAssembler implements MessageAssembler {
	public String getMessageName() {
		return "STOPALL";
	}

	public String getMessageDescription() {
		return "STOPALL. Stops all domains.";
	}

	public Class getMessageClass() {
		return StopAllMessage.class;
	}

	public String storeMessage(final Message message) {
		Assert.areEqual(getMessageClass(), message.getClass(), "unsupported message type");
		return "";
	}

	public Message restoreMessage(final Session session, final String data) {
		return new StopAllMessage(session);
	}
}
