package com.elrorio.inet.mft.application.shell;

public class ExitCommand implements ShellCommand {
	private static final String[] strings;

	@Override
	public String getCommandName() {
		return strings[1];
	}

	@Override
	public String getDescription() {
		return strings[0];
	}

	@Override
	public CommandRequest createRequest(String arguments) {
		return new ExitRequest();
	}

    private static char[] decryptChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 77;
    }
    return chars;
}
private static String decryptString(final char[] chars) {
    for (int i = 0, ic = chars.length; i < ic; i++) {
        chars[i] ^= i % 5 == 0 ? 36 : i % 5 == 1 ? 110 : i % 5 == 2 ? 127 : i % 5 == 3 ? 53 : 77;
    }
    return new String(chars).intern();
}


	static {
		strings = new String[] {
    decryptString(decryptChars("")),               decryptString(decryptChars("")),
};
	}
}
