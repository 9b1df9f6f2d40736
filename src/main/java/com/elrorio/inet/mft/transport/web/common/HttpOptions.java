package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.vfs.Options;

public class HttpOptions extends Options {

    public static final String REDIRECTION_URL = fromXorChars(toXorChars(""));

    public static final String SHOW_LOGIN_INFO = fromXorChars(toXorChars(""));

    public static final String UPLOAD_FORMS = fromXorChars(toXorChars(""));

    public static final String SHOW_ACCOUNT_LINK = fromXorChars(toXorChars(""));

    public static final String SHOW_BUTTONS_SHORTCUT = fromXorChars(toXorChars(""));

    public static final String SHOW_SEARCH = fromXorChars(toXorChars(""));

    public static final String CONNECTION_TIMEOUT = fromXorChars(toXorChars(""));

    public static final String EMAIL_FILE_TRANSFER_ENABLED = fromXorChars(toXorChars(""));

    public static final String SHOW_TRANSFER_TYPE_OPT = fromXorChars(toXorChars(""));

    public static final String USE_FLASH_UPLOAD_COMPONENT = fromXorChars(toXorChars(""));

    public static final String DOCUMENT_VIEWER_ENABLED = fromXorChars(toXorChars(""));

    // Decodes the encoded string constants of this class.
    private static char[] toXorChars(String in) {
        char[] xorStrs = in.toCharArray();
        if (xorStrs.length < 2) {
            xorStrs[0] ^= 0x10;
        }
        return xorStrs;
    }

    private static String fromXorChars(char[] xorStrs) {
        int length = xorStrs.length;
        for (int i=0; i<length; i++) {
            switch(i % 5) {
                case 0:
                    xorStrs[i] = (char)(xorStrs[i] ^ 65);
                    break;
                case 1:
                    xorStrs[i] = (char)(xorStrs[i] ^ 99);
                    break;
                case 2:
                    xorStrs[i] = (char)(xorStrs[i] ^ 76);
                    break;
                case 3:
                    xorStrs[i] = (char)(xorStrs[i] ^ 12);
                    break;
                default:
                    xorStrs[i] = (char)(xorStrs[i] ^ 16);
                    break;
            }
        }
        return (new String(xorStrs)).intern();
    }
}
