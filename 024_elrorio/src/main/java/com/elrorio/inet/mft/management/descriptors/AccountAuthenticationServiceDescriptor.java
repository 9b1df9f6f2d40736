package com.elrorio.inet.mft.management.descriptors;

public class AccountAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor{

    private final static String strings = decode(toChars(""));
    ///CLOVER:OFF
    @Override
    public String toString(){
        return strings;
    }
    ///CLOVER:ON

    private static char[] toChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x4b;
		return chars;
	}

	private static String decode(char chars[]) {
		char[] cs = chars;
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			char c = cs[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 86;
					break;
				default:
					mask = 75;
					break;
			}
			cs[i] = (char) (c ^ mask);
		}

		return new String(cs).intern();
	}
}
