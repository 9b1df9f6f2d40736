package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneRequest2 implements Request<DropZoneRequestHandler2> {

	private final String name;
	private final DropZoneDescriptor descriptor;

	public DropZoneRequest2(String name, DropZoneDescriptor descriptor) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public boolean accept(DropZoneRequestHandler2 handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public DropZoneDescriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(strings[1]).append(name).append('\'')
			.append(strings[0]).append(descriptor).append('}')
			.toString();
	}

	// decode encoded strings inline
	static private char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 59;
		}
		return chars;
	}

	static private String decodeString(char[] chars) {
	
		for (int i = 0, imax = chars.length; i < imax; i++) {
			chars[i] ^= (i % 5 == 0) ? 11 : ((i % 5 == 1) ? 28 : ((i % 5 == 2) ?  94 : ((i % 5 == 3) ?  113 : 59)));
		}
		return new String(chars).intern();
	}

	// decoded strings
	static private final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
}
