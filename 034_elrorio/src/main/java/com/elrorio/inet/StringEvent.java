package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

public final class StringEvent extends Command {

	private final String argument;

	private static final String[] labels = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	public StringEvent(Session session, String s) {
		super(session);
		argument = s;
	}

	public StringEvent(Session session, Token2 token) {
		this(session, token.toString());
	}

	public String getArgument() {
		return argument;
	}

	@Override
	public String getName() {
		return labels[1];
	}

	@Override
	public String getParametersString() {
		return labels[0] + argument;
	}

	@Override
	protected void accept(EventHandler eventhandler) {
		((CommandListener) eventhandler).onEvent(this);
	}

	private static char[] decodeChars(String s) {
		char charVal[] = s.toCharArray();
		if (charVal.length < 2)
			charVal[0] ^= '*';
		return charVal;
	}

	private static String decodeString(char chars[]) {
		int i = chars.length;
		char charVal[] = chars;
		for (int j = 0; j < (i = charVal.length); j++) {
			int k;
			switch (j % 5) {
			default:
				k = 42;
				break;

			case 0:
				k = 64;
				break;

			case 1:
				k = 48;
				break;

			case 2:
				k = 8;
				break;

			case 3:
				k = 21;
				break;
			}
			charVal[j] = (char) (charVal[j] ^ k);
		}

		return (new String(charVal)).intern();
	}

}
