/*
 * Turns the HELP command into a HelpMessage. restoreMessage ignores any text after the command
 * word. storeMessage checks through Assert.areEqual that the class is exactly HelpMessage, then
 * returns an empty argument string.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

public final class HelpMessageAssembler implements MessageAssembler {
	public String getMessageName() {
		return "HELP";
	}

	public String getMessageDescription() {
		return "HELP. Shows commands help.";
	}

	public Class getMessageClass() {
		return HelpMessage.class;
	}

	public String storeMessage(final Message message) {
		Assert.areEqual(getMessageClass(), message.getClass(), "unsupported message type");
		return "";
	}

	public Message restoreMessage(final Session session, final String data) {
		return new HelpMessage(session);
	}
}
