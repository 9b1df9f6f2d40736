package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedStringRequest implements Request<ServiceRequestHandler> {

	private final String name;
	private String value;
	private static final String[] text = new String []{
		decodeText(decodeInput( "")), decodeText(decodeInput( ""))};

	public NamedStringRequest(String name) {
		Assert.isValidString(name);
		this.name = name;
	}

	public boolean accept(ServiceRequestHandler serviceRequestHandler, EventContext context) throws Request.RequestException {
		serviceRequestHandler.handle(this, context);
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

	public void setValue(String value) {
		Assert.notNull(value);
		this.value = value;
	}

	@Override
	public String toString() {
		return text[1] + this.name + '\'' + text[0] + this.value + '\'' + '}';
	}

	// Decodes the obfuscated string constants.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 82;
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
				key = 4;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 111;
				break;
			default:
				key = 82;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
