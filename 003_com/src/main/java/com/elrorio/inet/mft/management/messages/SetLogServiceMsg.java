package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetLogServiceMsg extends ManagerMsg {

	private final String domainName;
	private final ServiceDescriptor descriptor;
	private final LogConfiguration configuration;

	private final static String[] labels = new String[]{
			decode(toChars("")),
			decode(toChars(""))
	};

	public static SetLogServiceMsg createOutgoing(Session connection, String domainName,
			ServiceDescriptor descriptor, LogConfiguration configuration) {
		return new SetLogServiceMsg(connection, new GetIdRequest(connection).fire().getId(), domainName,
				descriptor, configuration);
	}

	public SetLogServiceMsg(Session connection, long id, String domainName, ServiceDescriptor descriptor,
			LogConfiguration configuration) {
		super(connection, id);
		Assert.notNull(domainName);
		this.domainName = domainName;
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public String getDomainName() {
		return domainName;
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public LogConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public String getName() {
		return labels[1];
	}

	@Override
	public String getParametersString() {
		return labels[0] + id;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((SetLogServiceMsg$Handler) eventHandler).handle(this);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x56;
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
					mask = 102;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 54;
					break;
				default:
					mask = 86;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

}
