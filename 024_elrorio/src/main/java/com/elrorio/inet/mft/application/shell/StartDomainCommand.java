package com.elrorio.inet.mft.application.shell;

public class StartDomainCommand implements ShellCommand {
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
		return new StartDomainRequest(arguments);
	}

    private static char[] decryptChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 107;
    }
    return chars;
}
private static String decryptString(final char[] chars) {
    for (int i = 0, ic = chars.length; i < ic; i++) {
        chars[i] ^= i % 5 == 0 ? 111 : i % 5 == 1 ? 59 : i % 5 == 2 ? 16 : i % 5 == 3 ? 2 : 107;
    }
    return new String(chars).intern();
}


	static {
		strings = new String[] {
    decryptString(decryptChars("")),               decryptString(decryptChars("")),
};
	}
}
