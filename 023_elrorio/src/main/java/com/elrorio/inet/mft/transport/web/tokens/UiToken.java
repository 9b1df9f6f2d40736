package com.elrorio.inet.mft.transport.web.tokens;

public class UiToken implements Token {

    public static final UiToken APPLET = new UiToken(decodeString(prepareChars("")));
    public static final UiToken HTML   = new UiToken(decodeString(prepareChars("")));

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

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
