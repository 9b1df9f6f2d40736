/*
 * Turns the QUIT command into a QuitMessage. restoreMessage ignores any text after the command
 * word. storeMessage checks through Assert.areEqual that the class is exactly QuitMessage, then
 * returns an empty argument string.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

public final class QuitMessageAssembler implements MessageAssembler {
	public String getMessageName() {
		return "QUIT";
	}

	public String getMessageDescription() {
		return "QUIT. Quits application.";
	}

	public Class getMessageClass() {
		return QuitMessage.class;
	}

	public String storeMessage(final Message message) {
		Assert.areEqual(getMessageClass(), message.getClass(), "unsupported message type");
		return "";
	}

	public Message restoreMessage(final Session session, final String data) {
		return new QuitMessage(session);
	}
}
