package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainsAutoStartRequest2 implements Request<DomainsAutoStartRequestHandler2> {

	private final DomainsAutoStart autoStart;

	public DomainsAutoStartRequest2(DomainsAutoStart autoStart) {
		Assert.notNull(autoStart);
		this.autoStart = autoStart;
	}

	public boolean accept(DomainsAutoStartRequestHandler2 nDomainsAutoStartRequestHandler2, EventContext eventContext) {
		nDomainsAutoStartRequestHandler2.handleDomainsAutoStart(this, eventContext);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public DomainsAutoStart getAutoStart() {
		return autoStart;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings).append(autoStart);
		sb.append('}');
		return sb.toString();
	}

	private static final String strings = decrypt(prepare(""));

	@SuppressWarnings("all")
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x59;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for (int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ?114 : i % 5 == 1 ? 90: i % 5 == 2 ? 107 : i % 5 == 3 ? 14 : 89);
		}
		return new String(cs).intern();
	}
}
