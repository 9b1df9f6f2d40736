package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringValueEventA extends Event2 {
	private final String value;

	private static final String[] strings = {
			xorDecode(xorChars("")),
			xorDecode(xorChars("")) };

	public StringValueEventA(Connection2 session, String value) {
		super(session);
		Assert.notNull(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[1] + value;
	}

	@Override
	protected void accept(EventHandler handler) {
		((StringValueEventAHandler) handler).handle(this);
	}
	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x47;
		}
		return chars;
	}
	private static String xorDecode(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 15;
				break;
			case 1:
				b = 30;
				break;
			case 2:
				b = 83;
				break;
			case 3:
				b = 33;
				break;
			default:
				b = 71;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}
