package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IdRequest implements Request<IdRequestHandler> {

	private final int id;

	public IdRequest(int id) {
		this.id = id;
	}

	public boolean accept(IdRequestHandler handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		return false;
	}

	public void onNotHandled() throws RequestException {
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return prefix + id + '}';
	}

	// decode encoded strings inline
	static private char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 55;
		}
		return chars;
	}

	static private String decodeString(char[] chars) {
	
		for (int i = 0, imax = chars.length; i < imax; i++) {
			chars[i] ^= (i % 5 == 0) ? 100 : ((i % 5 == 1) ? 67 : ((i % 5 == 2) ?  41 : ((i % 5 == 3) ?  25 : 55)));
		}
		return new String(chars).intern();
	}

	// decoded strings
	static private final String prefix = decodeString(decodeChars(""));
}
