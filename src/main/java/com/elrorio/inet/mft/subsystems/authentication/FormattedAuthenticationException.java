package com.elrorio.inet.mft.subsystems.authentication;

public class FormattedAuthenticationException extends AuthenticationException {

    private static final String MESSAGE_TEMPLATE = xorDecode(toXorChars(""));

    public FormattedAuthenticationException(String errorMessage, String arg) {
        super(String.format(MESSAGE_TEMPLATE, errorMessage, arg));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= (i % 5 == 0 ? 32 :
                i % 5 == 1 ? 28 :
                    i % 5 == 2 ? 89 :
                        i % 5 == 3 ? 123 :
                            121);
        }
        return new String(chars).intern();
    }
}
