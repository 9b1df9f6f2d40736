/*
 * Contract for building a Message from one console command's argument text, with the command name
 * and help text.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;

public interface MessageAssembler {
	char SP_CHAR = ' ';
	String getMessageName();
	String getMessageDescription();
	Message restoreMessage(Session session, String data);
}
