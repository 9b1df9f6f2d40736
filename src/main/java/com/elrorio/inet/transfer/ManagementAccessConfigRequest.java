package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessConfigRequest implements Request<ConfigurationQueryHandler> {

	private ManagementAccessServiceConfiguration config;

	public boolean accept(ConfigurationQueryHandler handler, EventContext context) throws Request.RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public ManagementAccessServiceConfiguration getConfig() {
		return config;
	}

	public void setConfig(ManagementAccessServiceConfiguration config) {
		Assert.notNull(config);
		this.config = config;
	}

	@Override
	public String toString() {
		return encoded + config + "}";
	}

	private static final String encoded = decodeString(toKeyedChars(""));

	private static char[] toKeyedChars(String string) {

		char[] encodedChars = string.toCharArray();

		// single-character strings are additionally XORed with a fixed key
		if (encodedChars.length < 2)
			encodedChars[0] ^= 0xE;


		return encodedChars;

	}

	// XORs each character with a key chosen by its position modulo 5
	private static String decodeString(char[] encodedChars) {

		for (int i = 0, len = encodedChars.length; i < len; i++) {

			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 14;
					break;
			}
			encodedChars[i] ^= (char) key;

		}

		return new String(encodedChars).intern();
	}
}
