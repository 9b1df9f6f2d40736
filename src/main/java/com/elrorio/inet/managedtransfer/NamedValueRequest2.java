package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedValueRequest2 implements Request<NamedValueRequestHandler> {
	private final String name;
	private final String value;

	public NamedValueRequest2(String name, String value) {
		Assert.notNull(name);
		this.name = name;
		Assert.isValidString(value);
		this.value = value;
	}

	@Override
	public boolean accept(NamedValueRequestHandler handler, EventContext eventContext) throws RequestException {
		handler.handleNamedValue(this, eventContext);
		return true;
	}

	@Override
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return strings[1] + name + '\'' + strings[0] + value + '\'' + '}';
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x77;
		}
		return chars;
	}

	// XORs each character with a five-value rolling key.
	private static String decrypt(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char[] buffer = chars;
			int index = i;
			buffer[index] = (char) (chars[i] ^ lookup(i % 5));
		}
		return new String(chars).intern();
	}

	private static int lookup(int index) {
		switch (index) {
			case 0: {
				return 112;
			}
			case 1: {
				return 90;
			}
			case 2: {
				return 60;
			}
			case 3: {
				return 94;
			}
			default: {
				return 119;
			}
		}
	}

	private static final String[] strings = {
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

}
