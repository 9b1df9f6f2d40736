/*
 * Converts a TestDatastoreServiceMsg to and from a byte stream under type 121. The only payload is
 * the service descriptor, written and read through XmlObjectAssembler, so no string field or tag
 * is needed.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestDatastoreServiceMsg$Assembler implements ManagerMsgAssembler {
	public int getMessageType() {
		return 121;
	}

	public Class getMessageClass() {
		return TestDatastoreServiceMsg.class;
	}

	/**
	 * Writes just the descriptor; the session and id are not part of this payload.
	 */
	public void store(ManagerMsg msg, OutputStream os) throws IOException {
		XmlObjectAssembler.store(((TestDatastoreServiceMsg) msg).getDescriptor(), os);
	}

	/**
	 * The descriptor cast throws ClassCastException if the stream holds another object type.
	 */
	public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
		final ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(is);
		return new TestDatastoreServiceMsg(session, id, descriptor);
	}
}
