package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class SetEmailServiceConfigurationMsg extends ManagerMsg {

	private final EmailServiceConfiguration configuration;
	private final Properties properties;

	private final static String[] labels = new String[]{
			decode(toChars("")),
			decode(toChars(""))
	};

	public static SetEmailServiceConfigurationMsg createOutgoing(Session connection,
			EmailServiceConfiguration configuration, Properties properties) {
		return new SetEmailServiceConfigurationMsg(connection,
				new GetIdRequest(connection).fire().getId(), configuration, properties);
	}

	public SetEmailServiceConfigurationMsg(Session connection, long id,
			EmailServiceConfiguration configuration, Properties properties) {
		super(connection, id);
		Assert.notNull(configuration);
		this.configuration = configuration;
		Assert.notNull(properties);
		this.properties = properties;
	}

	public EmailServiceConfiguration getConfiguration() {
		return configuration;
	}

	public Properties getProperties() {
		return properties;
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
		((SetEmailServiceConfigurationMsg$Handler) eventHandler).handle(this);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x33;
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
					mask = 126;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 64;
					break;
				default:
					mask = 51;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

}
