package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringValueEventB extends Event2 {
	private final String value;

	private static final String[] strings = {
			xorDecode(xorChars("")),
			xorDecode(xorChars("")) };

	public StringValueEventB(Connection2 session, String value) {
		super(session);
		Assert.notNull(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public String getParametersString() {
		return strings[0] + value;
	}

	@Override
	protected void accept(EventHandler handler) {
		((StringValueEventBHandler) handler).handle(this);
	}
	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x76;
		}
		return chars;
	}
	private static String xorDecode(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 98;
				break;
			case 1:
				b = 44;
				break;
			case 2:
				b = 94;
				break;
			case 3:
				b = 107;
				break;
			default:
				b = 118;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}
