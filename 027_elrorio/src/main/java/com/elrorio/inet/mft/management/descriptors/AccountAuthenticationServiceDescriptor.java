package com.elrorio.inet.mft.management.descriptors;

public class AccountAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

	private static final String label = decode(toXorChars(""));

	public String toString() {
		return label;
	}


    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "Bz\u0015GE";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }
}
