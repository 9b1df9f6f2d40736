package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetEventServiceMsg extends ManagerMsg {

	private final String domainName;
	private final ServiceDescriptor descriptor;

	private final static String[] labels = new String[]{
			decode(toChars("")),
			decode(toChars(""))};

	public static SetEventServiceMsg createOutgoing(Session connection, String domainName, ServiceDescriptor descriptor) {
		return new SetEventServiceMsg(connection, new GetIdRequest(connection).fire().getId(), domainName, descriptor);
	}

	public SetEventServiceMsg(Session connection, long id, String domainName, ServiceDescriptor descriptor) {
		super(connection, id);
		Assert.notNull(domainName);
		this.domainName = domainName;
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public String getDomainName() {
		return domainName;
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

	@Override
	protected void accept(EventHandler eventHandler) {
		((SetEventServiceMsg$Handler) eventHandler).handle(this);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7e;
		}
		return chars;
	}

	// Unmasks a string constant with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 46;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

}
