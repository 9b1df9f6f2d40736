package com.elrorio.inet.mft.application.shell;

public class HelpCommand implements ShellCommand {
	private static final String[] strings;

	@Override
	public String getCommandName() {
		return strings[0];
	}

	@Override
	public String getDescription() {
		return strings[1];
	}

	@Override
	public CommandRequest createRequest(String arguments) {
		return new HelpRequest();
	}

    private static char[] decryptChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 5;
    }
    return chars;
}
private static String decryptString(final char[] chars) {
    for (int i = 0, ic = chars.length; i < ic; i++) {
        chars[i] ^= i % 5 == 0 ? 69 : i % 5 == 1 ? 105 : i % 5 == 2 ? 17 : i % 5 == 3 ? 52 : 5;
    }
    return new String(chars).intern();
}


	static {
		strings = new String[] {
    decryptString(decryptChars("")),               decryptString(decryptChars("")),
};
	}
}
