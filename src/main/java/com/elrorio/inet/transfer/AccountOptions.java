package com.elrorio.inet.transfer;

public class AccountOptions {

    public static final String NOTIFICATION_SENT_KEY = xorDecode(toCharArrayXor(""));


    private AccountOptions() {

    }

    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, d = chars.length; i < d; i++) {
            int key = 0;
            switch (i % 5) {
                case 0: key = 0x23; break;
                case 1: key = 0x56; break;
                case 2: key = 0x25; break;
                case 3: key = 0x42; break;
                case 4: key = 0x16; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
