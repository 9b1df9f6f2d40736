package com.elrorio.inet.mft.management.descriptors;

public class AccountAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private static final String accountAuthenticationLabel = xorToString(toXorChars(""));

    @Override
    public String toString() {
        return accountAuthenticationLabel;
    }

    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 22;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 3;
                    break;
                case 1:
                    chars[i] ^= 9;
                    break;
                case 2:
                    chars[i] ^= 108;
                    break;
                case 3:
                    chars[i] ^= 33;
                    break;
                default:
                    chars[i] ^= 22;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
