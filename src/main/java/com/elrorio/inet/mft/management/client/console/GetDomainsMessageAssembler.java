/*
 * Maps the ALLDOMAINS console command to a GetDomainsMessage and back. The command takes no
 * arguments, so restoreMessage ignores any text after the word, and storeMessage checks the class
 * before returning the empty argument string.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

public final class GetDomainsMessageAssembler implements MessageAssembler {
	public String getMessageName() {
		return "ALLDOMAINS";
	}

	public String getMessageDescription() {
		return "ALLDOMAINS. Shows all existing domains.";
	}

	public Class getMessageClass() {
		return GetDomainsMessage.class;
	}

	/**
	 * The class is compared for equality, so a subclass would not pass, and the empty result
	 * leaves only the bare command word.
	 */
	public String storeMessage(final Message message) {
		Assert.areEqual(getMessageClass(), message.getClass(), "unsupported message type");
		return "";
	}

	public Message restoreMessage(final Session session, final String data) {
		return new GetDomainsMessage(session);
	}
}
