package com.elrorio.inet.mft.transport.web.tokens;

public class UiToken implements Token {

    public static final UiToken APPLET = new UiToken(UiToken.decodeString(UiToken.decodeChars("")));
    public static final UiToken HTML = new UiToken(UiToken.decodeString(UiToken.decodeChars("")));

    private String type;

    public UiToken(String type) {
        this.type = type;
    }

    public boolean isHtmlUi() {
        return HTML.type.equals(type);
    }

    public boolean isAppletUi() {
        return APPLET.type.equals(type);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 'L';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 44 :
                    (i % 5 == 1) ? 74 :
                            (i % 5 == 2) ? 23 :
                                    (i % 5 == 3) ? 62 :
                                            'L';
        }
        return new String(chars).intern();
    }

}
