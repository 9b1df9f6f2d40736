package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

public final class NoParamCommand2 extends Command {

	private static final String strings = decodeString(prepareChars(""));

	public NoParamCommand2(ConnectionContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return strings;
	}

	@Override
	public String getParametersString() {
		return "";
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((NoParamCommand2Listener) eventHandler).onNoParamCommand2(this);
	}

	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= '}';
		return chars;
	}

	// XORs every char with a repeating five-char key
	private static String decodeString(char[] data) {
		char[] result = data;
		for (int i = 0, length = result.length; i < length; i++)
			result[i] ^= new char[] { '{', 'V', 'T', 'm', '}' }[i % 5];
		return new String(result).intern();
	}
}
