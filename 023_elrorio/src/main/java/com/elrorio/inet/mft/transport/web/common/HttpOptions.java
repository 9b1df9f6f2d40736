package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.vfs.BaseOptions;

public class HttpOptions extends BaseOptions {
    public static final String CONNECTION_TIMEOUT, SHOW_TRANSFER_TYPE_OPT, SHOW_BUTTONS_SHORTCUT, SHOW_ACCOUNT_LINK, SHOW_SEARCH, DOCUMENT_VIEWER_ENABLED,
            SHOW_LOGIN_INFO, REDIRECTION_URL, UPLOAD_FORMS;

    static {
        CONNECTION_TIMEOUT = decode(prepare(""));
        UPLOAD_FORMS = decode(prepare(""));
        SHOW_TRANSFER_TYPE_OPT = decode(prepare(""));
        SHOW_BUTTONS_SHORTCUT = decode(prepare(""));
        SHOW_ACCOUNT_LINK = decode(prepare(""));
        SHOW_SEARCH = decode(prepare(""));
        DOCUMENT_VIEWER_ENABLED = decode(prepare(""));
        SHOW_LOGIN_INFO = decode(prepare(""));
        REDIRECTION_URL = decode(prepare(""));
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'P';
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= new char[]{'\'', 'F', ':', 's', 'P'}[i % 5];
        }
        return new String(chars).intern();
    }
}
