package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.vfs.VfsConstants;

public class HttpOptions extends VfsConstants {
    public static final String REDIRECTION_URL = decodeString(decodeChars(""));
    public static final String SHOW_LOGIN_INFO = decodeString(decodeChars(""));
    public static final String SHOW_ACCOUNT_LINK = decodeString(decodeChars(""));
    public static final String SHOW_BUTTONS_SHORTCUT = decodeString(decodeChars(""));
    public static final String SHOW_TRANSFER_TYPE_OPT = decodeString(decodeChars(""));
    public static final String DOCUMENT_VIEWER_ENABLED = decodeString(decodeChars(""));
    public static final String USE_FLASH_UPLOAD_COMPONENT = decodeString(decodeChars(""));
    public static final String EMAIL_FILE_TRANSFER_ENABLED = decodeString(decodeChars(""));
    public static final String UPLOAD_FORMS = decodeString(decodeChars(""));
    public static final String SHOW_SEARCH = decodeString(decodeChars(""));
    public static final String CONNECTION_TIMEOUT = decodeString(decodeChars(""));

    private static char[] decodeChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '\u0018';
        }
        return array;
    }

    private static String decodeString(final char[] array) {
        for (int i = 0; array.length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 24;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
