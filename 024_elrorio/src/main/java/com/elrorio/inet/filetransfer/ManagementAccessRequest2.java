package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessRequest2 implements Request<ConfigurableService> {

	private ManagementAccessServiceConfiguration configuration;

	public boolean accept(ConfigurableService handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public ManagementAccessServiceConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	@Override
	public String toString() {
		return prefix + configuration + '}';
	}

	// decode encoded strings inline
	static private char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 21;
		}
		return chars;
	}

	static private String decodeString(char[] chars) {
	
		for (int i = 0, imax = chars.length; i < imax; i++) {
			chars[i] ^= (i % 5 == 0) ? 31 : ((i % 5 == 1) ? 10 : ((i % 5 == 2) ?  13 : ((i % 5 == 3) ?  104 : 21)));
		}
		return new String(chars).intern();
	}

	// decoded strings
	static private final String prefix = decodeString(decodeChars(""));
}
