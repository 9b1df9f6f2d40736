/*
 * Maps the STATUS console command to GetDomainStatusMessage and back: restoring passes the
 * parameter text as the domain name, and storing yields that name again. ConsoleService stores it
 * as a session option under its uppercased name and shows its description in the help output.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;

/**
 * Get domain status message assembler.
 */
public final class GetDomainStatusMessageAssembler implements MessageAssembler {

	/**
	 * @see com.elrorio.inet.mft.management.client.console.MessageAssembler#getMessageName()
	 */
	public String getMessageName() {
		return "STATUS";
	}

	/**
	 * @see com.elrorio.inet.mft.management.client.console.MessageAssembler#getMessageDescription()
	 */
	public String getMessageDescription() {
		return "STATUS <SP> <domain name>. Shows domain status";
	}

	/**
	 * @see com.elrorio.inet.mft.management.client.console.MessageAssembler#getMessageClass()
	 */
	public Class getMessageClass() {
		// Resolved once on first call and cached in the static field.
		return getDomainStatusMessageClass == null
				? (getDomainStatusMessageClass = classForName("com.elrorio.inet.mft.management.client.console.GetDomainStatusMessage"))
				: getDomainStatusMessageClass;
	}

	/**
	 * @see com.elrorio.inet.mft.management.client.console.MessageAssembler#storeMessage(com.elrorio.inet.protocol.Message)
	 */
	public String storeMessage(Message message) {
		// A message of any other type fails this cast.
		return ((GetDomainStatusMessage)message).getDomainName();
	}

	/**
	 * @see com.elrorio.inet.mft.management.client.console.MessageAssembler#restoreMessage(com.elrorio.inet.protocol.Session, java.lang.String)
	 */
	public Message restoreMessage(Session session, String parameters) {
		// The whole parameter text becomes the domain name, so it must pass the message
		// constructor's Assert.isValidString check.
		return new GetDomainStatusMessage(session, parameters);
	}

	static Class getDomainStatusMessageClass;
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
