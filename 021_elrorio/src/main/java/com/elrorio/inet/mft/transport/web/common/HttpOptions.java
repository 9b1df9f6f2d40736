package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.vfs.TransportOptions;

public class HttpOptions extends TransportOptions {
    public static final String REDIRECTION_URL = descramble(toScrambledChars(""));
    public static final String SHOW_LOGIN_INFO = descramble(toScrambledChars(""));
    public static final String SHOW_ACCOUNT_LINK = descramble(toScrambledChars(""));
    public static final String SHOW_BUTTONS_SHORTCUT = descramble(toScrambledChars(""));
    public static final String CONNECTION_TIMEOUT = descramble(toScrambledChars(""));
    public static final String SHOW_TRANSFER_TYPE_OPT = descramble(toScrambledChars(""));

    private static char[] toScrambledChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 112);
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String descramble(char chars[]) {
        for(int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ new int[] {
                22, 5, 88, 116, 112
            }[i % 5]);

        return new String(chars).intern();
    }
}
