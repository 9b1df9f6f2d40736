package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommandEvent extends Message2 {

	public SimpleCommandEvent(SessionContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return strings;
	}

	@Override
	public String getParametersString() {
		return "";
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((SimpleCommandHandler)eventHandler).handle(this);
	}

	private static final String strings = decodeStrings(toXorChars(""));

	private static char[] toXorChars(final String inp) {
		final char[] chars = inp.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 39;
		}
		return chars;
	}

	private static String decodeStrings(char[] data) {
		for (int i = 0, l = data.length; (l = data.length) > i; data[i] = (char)(data[i] ^ xorKey(i++)));
		return new String(data).intern();
	}

	private static int xorKey(int idx) {
		switch (idx % 5) {
			case 0: return 105;
			case 1: return 41;
			case 2: return 5;
			case 3: return 91;
			default: return 39;
		}
	}
}
