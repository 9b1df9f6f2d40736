package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public final class GroupRequest implements Request<ValidationRequestHandler2> {

	private final String name;
	private Group group;
	private static final String[] text = new String []{
		decodeText(decodeInput( "")), decodeText(decodeInput( ""))};

	public GroupRequest(String name) {
		this.name = name;
	}

	public boolean accept(ValidationRequestHandler2 validationRequestHandler2, EventContext context) throws Request.RequestException {
		return validationRequestHandler2.validate(this, context);
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return this.name;
	}

	public Group getGroup() {
		return this.group;
	}

	public void setGroup(Group group) {
		Assert.notNull(group);
		this.group = group;
	}

	@Override
	public String toString() {
		return text[0] + this.name + '\'' + text[1] + this.group + '}';
	}

	// Decodes the obfuscated string constants.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 101;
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
				key = 76;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 101;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
