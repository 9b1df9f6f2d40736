package com.elrorio.inet.mft.application.shell;

public class ListDomainsCommand implements ShellCommand {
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
		return new ListDomainsRequest();
	}

    private static char[] decryptChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 92;
    }
    return chars;
}
private static String decryptString(final char[] chars) {
    for (int i = 0, ic = chars.length; i < ic; i++) {
        chars[i] ^= i % 5 == 0 ? 30 : i % 5 == 1 ? 12 : i % 5 == 2 ? 107 : i % 5 == 3 ? 50 : 92;
    }
    return new String(chars).intern();
}


	static {
		strings = new String[] {
    decryptString(decryptChars("")),               decryptString(decryptChars("")),
};
	}
}
