package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValidatedStringEvent extends Command {

	private final String argument;

	private static final String[] labels = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	public ValidatedStringEvent(Session session, String s) {
		super(session);
		Assert.isValidString(s);
		argument = s;
	}

	public String getArgument() {
		return argument;
	}

	@Override
	public String getName() {
		return labels[0];
	}

	@Override
	public String getParametersString() {
		return labels[1] + argument;
	}

	@Override
	protected void accept(EventHandler eventhandler) {
		((ValidatedStringHandler) eventhandler).handleEvent(this);
	}

	private static char[] decodeChars(String s) {
		char charVal[] = s.toCharArray();
		if (charVal.length < 2)
			charVal[0] ^= 'p';
		return charVal;
	}

	private static String decodeString(char chars[]) {
		int i = chars.length;
		char charVal[] = chars;
		for (int j = 0; j < (i = charVal.length); j++) {
			int k;
			switch (j % 5) {
			default:
				k = 112;
				break;

			case 0:
				k = 113;
				break;

			case 1:
				k = 54;
				break;

			case 2:
				k = 53;
				break;

			case 3:
				k = 117;
				break;
			}
			charVal[j] = (char) (charVal[j] ^ k);
		}

		return (new String(charVal)).intern();
	}
}
