package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetFailoverServiceConfigurationMsg extends ManagerMsg {

	private final FailoverServiceConfiguration configuration;

	private final static String[] labels = new String[]{
			decode(toChars("")),
			decode(toChars(""))
	};

	public static SetFailoverServiceConfigurationMsg createOutgoing(Session connection, FailoverServiceConfiguration configuration) {
		return new SetFailoverServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId(), configuration);
	}

	public SetFailoverServiceConfigurationMsg(Session connection, long id, FailoverServiceConfiguration configuration) {
		super(connection, id);
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public FailoverServiceConfiguration getConfiguration() {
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
		((SetFailoverServiceConfigurationMsg$Handler) eventHandler).handle(this);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4a;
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
					mask = 6;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 74;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

}
