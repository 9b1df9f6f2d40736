package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainsAutoStartRequest implements Request<DomainsAutoStartRequestHandler> {
	private final DomainsAutoStart domainsAutoStart;


	public DomainsAutoStartRequest(DomainsAutoStart domainsAutoStart) {
		Assert.notNull(domainsAutoStart);
		this.domainsAutoStart = domainsAutoStart;
	}

	public boolean accept(DomainsAutoStartRequestHandler handler, EventContext context) {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public DomainsAutoStart getDomainsAutoStart() {
		return domainsAutoStart;
	}

	@Override
	public String toString() {
		return prefix + domainsAutoStart + '}';
	}

	// decode encoded strings inline
	static private char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 60;
		}
		return chars;
	}

	static private String decodeString(char[] chars) {
	
		for (int i = 0, imax = chars.length; i < imax; i++) {
			chars[i] ^= (i % 5 == 0) ? 58 : ((i % 5 == 1) ? 85 : ((i % 5 == 2) ?  102 : ((i % 5 == 3) ?  121 : 60)));
		}
		return new String(chars).intern();
	}

	// decoded strings
	static private final String prefix = decodeString(decodeChars(""));
}
