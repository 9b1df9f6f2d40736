package com.elrorio.inet.mft.transport.web.common;

public class HttpOptions {

    public static final String REDIRECTION_URL = decodeString(prepareChars(""));
    public static final String SHOW_LOGIN_INFO = decodeString(prepareChars(""));
    public static final String SHOW_ACCOUNT_LINK = decodeString(prepareChars(""));
    public static final String SHOW_BUTTONS_SHORTCUT = decodeString(prepareChars(""));
    public static final String SHOW_SEARCH = decodeString(prepareChars(""));
    public static final String CONNECTION_TIMEOUT = decodeString(prepareChars(""));
    public static final String SHOW_TRANSFER_TYPE_OPT = decodeString(prepareChars(""));
    public static final String DOCUMENT_VIEWER_ENABLED = decodeString(prepareChars(""));
    public static final String EMAIL_FILE_TRANSFER_ENABLED = decodeString(prepareChars(""));
    public static final String UPLOAD_FORMS = decodeString(prepareChars(""));
    public static final String PASSWORD_REMINDER_ENABLED = decodeString(prepareChars(""));

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) chars[0] ^= 73;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i=0, len=chars.length; i<len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
