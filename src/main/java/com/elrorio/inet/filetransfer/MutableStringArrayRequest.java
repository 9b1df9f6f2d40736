package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class MutableStringArrayRequest
implements Request<ServerRequestHandler> {
	
	private String[] values;
	private static final String TO_STRING_PREFIX = decode(toChars(""));
	
	public boolean accept(ServerRequestHandler handler, EventContext context) {
		handler.handle(this, context);
		
		return true;
	}
	
	public void onNotHandled()
	throws RequestException {
		throw new RequestNotHandledException(this);
	}
	
	public String[] getValues() {
		return values;
	}
	
	public void setValues(String[] values) {
		Assert.notNull(values);
		
		this.values = values;
	}
	
	@Override
	public String toString() {
		return TO_STRING_PREFIX + Arrays.toString(values) + '}';
	}
	
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x46;
		}
		return chars;
	}
	
	// reverses the XOR masking of an embedded text
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
