package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringPairRequest2 implements Request<StringPairRequestHandler2> {

	private final String name;
	private final String value;

	public StringPairRequest2(String name, String value) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(value);
		this.value = value;
	}

	public boolean accept(StringPairRequestHandler2 handler, EventContext context) throws RequestException {
		return handler.handle(this, context);
	}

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
		return new StringBuilder()
			.append(strings[0]).append(name).append('\'')
			.append(strings[1]).append(value).append('\'').append('}')
			.toString();
	}

	// decode encoded strings inline
	static private char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 100;
		}
		return chars;
	}

	static private String decodeString(char[] chars) {
	
		for (int i = 0, imax = chars.length; i < imax; i++) {
			chars[i] ^= (i % 5 == 0) ? 48 : ((i % 5 == 1) ? 60 : ((i % 5 == 2) ?  47 : ((i % 5 == 3) ?  10 : 100)));
		}
		return new String(chars).intern();
	}

	// decoded strings
	static private final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
}
