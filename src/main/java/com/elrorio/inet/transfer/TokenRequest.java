package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TokenRequest implements Request<TokenRequestHandler> {

	private final String token;

	public TokenRequest(String token) {
		Assert.notNull(token);
		this.token = token;
	}

	public boolean accept(TokenRequestHandler handler, EventContext context) throws Request.RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return encoded + token + '\'' + "}";
	}

	private static final String encoded = decodeString(toKeyedChars(""));

	private static char[] toKeyedChars(String string) {

		char[] encodedChars = string.toCharArray();

		// single-character strings are additionally XORed with a fixed key
		if (encodedChars.length < 2)
			encodedChars[0] ^= 0x12;


		return encodedChars;

	}

	// XORs each character with a key chosen by its position modulo 5
	private static String decodeString(char[] encodedChars) {

		for (int i = 0, len = encodedChars.length; i < len; i++) {

			int key;
			switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 18;
					break;
			}
			encodedChars[i] ^= (char) key;

		}

		return new String(encodedChars).intern();
	}
}
