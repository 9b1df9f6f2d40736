package com.elrorio.inet.mft;

public class AccountOptions {

    public static final String NOTIFICATION_SENT_KEY = fromXorChars(toXorChars(""));

    private AccountOptions() {
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 77;
                    break;
                case 1:
                    chars[i] ^= 85;
                    break;
                case 2:
                    chars[i] ^= 81;
                    break;
                case 3:
                    chars[i] ^= 24;
                    break;
                default:
                    chars[i] ^= 13;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
