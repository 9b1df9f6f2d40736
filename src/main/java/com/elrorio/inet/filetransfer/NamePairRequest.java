package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamePairRequest implements Request<ResourceRequestHandler> {

	private final String name;
	private final String value;
	private static final String[] text = new String []{
		decodeText(decodeInput( "")), decodeText(decodeInput( ""))};

	public NamePairRequest(String name, String value) {
		Assert.notNull(name);
		this.name = name;
		Assert.isValidString(value);
		this.value = value;
	}

	public boolean accept(ResourceRequestHandler resourceRequestHandler, EventContext context) throws Request.RequestException {
		resourceRequestHandler.process(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return text[1] + this.name + '\'' + text[0] + this.value + '\'' + '}';
	}

	// Decodes the obfuscated string constants.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 64;
		}
		return chars;
	}

	private static String decodeText(char[] chars) {
		int length = chars.length;
		int index = 0;

		while(length > index) {
			char current = chars[index];
			byte key;
			switch(index % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 64;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
