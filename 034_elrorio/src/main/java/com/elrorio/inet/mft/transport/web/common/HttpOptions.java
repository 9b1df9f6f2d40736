package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.vfs.VfsConstants;

public class HttpOptions extends VfsConstants {
    public static final String REDIRECTION_URL = decodeString(xorChars(""));
    public static final String SHOW_ACCOUNT_LINK = decodeString(xorChars(""));
    public static final String SHOW_LOGIN_INFO = decodeString(xorChars(""));
    public static final String SHOW_BUTTONS_SHORTCUT = decodeString(xorChars(""));
    public static final String CONNECTION_TIMEOUT = decodeString(xorChars(""));
    public static final String SHOW_TRANSFER_TYPE_OPT = decodeString(xorChars(""));
    public static final String DOCUMENT_VIEWER_ENABLED = decodeString(xorChars(""));
    public static final String UPLOAD_FORMS = decodeString(xorChars(""));

    private static char[] xorChars(String x) {
        char chars[] = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'x');
        }
        return chars;
    }

    private static String decodeString(char[] s) {
        int k = 0;
        for (int cnt = s.length; k < cnt; k++) {
            s[k] = (char) (s[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 'x' : 'M' : 'C' : '\027' : '\036'));
        }

        return (new String(s)).intern();
    }

}
