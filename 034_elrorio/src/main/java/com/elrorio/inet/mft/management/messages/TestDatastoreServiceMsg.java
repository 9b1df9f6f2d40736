/*
 * A manager message that carries only a service descriptor. createOutgoing takes its id from a
 * GetIdRequest fired on the session, and TestDatastoreServiceMsg$Assembler supplies an existing id
 * when decoding. The constructor rejects a null descriptor. accept forwards the message to a
 * TestDatastoreServiceMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestDatastoreServiceMsg extends ManagerMsg {
	private final ServiceDescriptor descriptor;

	/**
	 * Asks the session for an id through a GetIdRequest and builds the message with it.
	 */
	public static TestDatastoreServiceMsg createOutgoing(Session session, ServiceDescriptor descriptor) {
		return new TestDatastoreServiceMsg(session, new GetIdRequest(session).fire().getId(), descriptor);
	}

	/**
	 * A null descriptor fails the Assert after super has run, so no instance ever lacks one.
	 */
	public TestDatastoreServiceMsg(Session session, long id, ServiceDescriptor descriptor) {
		super(session, id);

		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public String getName() {
		return labels[0];
	}

	@Override
	public String getParametersString() {
		return labels[1] + id;
	}

	/**
	 * Casting to TestDatastoreServiceMsg$Handler fails with ClassCastException for any other
	 * handler type.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((TestDatastoreServiceMsg$Handler)eventHandler).handle(this);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x7;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x6c;break;case 1:ca[i]^=0x30;break;case 2:ca[i]^=0x23;break;case 3:ca[i]^=0x44;break;default:ca[i]^=0x7;}}return new String(ca).intern();};private static final String labels[] = {decode(prepare("")),decode(prepare(""))};
}
