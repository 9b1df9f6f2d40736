package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest2
implements Request<FolderRequestHandler> {
	
	private final String key;
	private final String value;
	private static final String[] TO_STRING_PARTS = {decode(toChars("")),
			decode(toChars(""))};
	
	public NameValueRequest2(String key, String value) {
		Assert.notNull(key);
		this.key = key;
		
		Assert.isValidString(value);
		this.value = value;
	}
	
	@Override
	public boolean accept(FolderRequestHandler handler, EventContext context)
	throws RequestException {
		handler.handle(this, context);
		
		return true;
	}
	
	@Override
	public void onNotHandled()
	throws RequestException {
		throw new RequestNotHandledException(this);
	}
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return TO_STRING_PARTS[0] + key + '\'' + TO_STRING_PARTS[1] + value + '\'' + '}';
	}
	
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7b;
		}
		return chars;
	}
	
	// reverses the XOR masking of an embedded text
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
