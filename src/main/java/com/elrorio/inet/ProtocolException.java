package com.elrorio.inet;

import java.io.IOException;

/**
 * I/O exception carrying a protocol detail value.
 */
public class ProtocolException extends IOException {

    public final String detail;

    public ProtocolException(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(STRINGS[0]);
        sb.append(detail).append('\'').append(
                STRINGS[1]).append(
                super.toString());
        return sb.toString();
    }

    private static final String[] STRINGS = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    private static char[] toKeyChars(String chars) {
        char[] keyChars = chars.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (106 ^ keyChars[0]);
        }
        return keyChars;
    }

    // decodes an embedded string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
