package com.elrorio.inet.mft.application.shell;

public class DomainStatisticsCommand implements ShellCommand {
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
		return new DomainStatisticsRequest(arguments);
	}

    private static char[] decryptChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 74;
    }
    return chars;
}
private static String decryptString(final char[] chars) {
    for (int i = 0, ic = chars.length; i < ic; i++) {
        chars[i] ^= i % 5 == 0 ? 22 : i % 5 == 1 ? 123 : i % 5 == 2 ? 41 : i % 5 == 3 ? 123 : 74;
    }
    return new String(chars).intern();
}


	static {
		strings = new String[] {
    decryptString(decryptChars("")),               decryptString(decryptChars("")),
};
	}
}
