package com.elrorio.inet.filetransfer;

public class AccountOptions {

    public static final String NOTIFICATION_SENT_KEY = decodeXor(toXorChars(""));

    private AccountOptions() {
    }

    private static char[] toXorChars(String maskedString) {
        char[] result = maskedString.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x79;
        }
        return result;
    }

    private static String decodeXor(char[] s) {
        int len = s.length;
        for (int idx = 0; idx < len; idx++) {
            int maskIdx = idx % 5;
            int mask = 0;
            switch (maskIdx) {
                case 0:
                    mask = 0x51;
                    break;
                case 1:
                    mask = 0x31;
                    break;
                case 2:
                    mask = 0x62;
                    break;
                case 3:
                    mask = 0x23;
                    break;
                default:
                    mask = 0x79;
                    break;
            }
            s[idx] ^= mask;
        }
        return new String(s).intern();
    }
}
