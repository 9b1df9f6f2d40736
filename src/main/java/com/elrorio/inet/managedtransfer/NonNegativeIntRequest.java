package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NonNegativeIntRequest implements Request<NonNegativeIntRequestHandler> {
	private final int value;

	public NonNegativeIntRequest(int value) {
		Assert.greaterOrEqual(value, 0L, message);
		this.value = value;
	}

	@Override
	public boolean accept(NonNegativeIntRequestHandler handler, EventContext eventContext) throws RequestException {
		handler.handleNonNegativeInt(this, eventContext);
		return false;
	}

	@Override
	public void onNotHandled() throws RequestException {
	}

	public int getValue() {
		return value;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7;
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
				return 111;
			}
			case 1: {
				return 123;
			}
			case 2: {
				return 121;
			}
			case 3: {
				return 18;
			}
			default: {
				return 7;
			}
		}
	}

	private static final String message;

	static {
		message = decrypt(toChars(""));
	}

}
