/*
 * Converts a ManagerConfigurationMsg to and from bytes for message type 8 by handing its whole
 * ManagerConfiguration to XmlObjectAssembler, and rebuilds it the same way.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ManagerConfigurationMsg$Assembler implements ManagerMsgAssembler {
	public int getMessageType() {
		return 8;
	}

	public Class getMessageClass() {
		return ManagerConfigurationMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		ManagerConfiguration configuration = ((ManagerConfigurationMsg)msg).getConfiguration();
		XmlObjectAssembler.store(configuration, out);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		// The restored object is cast to ManagerConfiguration; a stream that holds another type
		// throws ClassCastException before any message is built.
		ManagerConfiguration configuration = (ManagerConfiguration)XmlObjectAssembler.restore(in);
		return new ManagerConfigurationMsg(session, id, configuration);
	}
}
