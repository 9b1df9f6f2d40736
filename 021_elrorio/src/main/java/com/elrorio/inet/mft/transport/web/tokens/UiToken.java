package com.elrorio.inet.mft.transport.web.tokens;

public class UiToken implements Token {
    //region Constants
    public static final UiToken APPLET = new UiToken(decodeString(toMaskedChars("")));
    public static final UiToken HTML = new UiToken(decodeString(toMaskedChars("")));
    //endregion

    //region Fields
    private String type;
    //endregion

    //region Constructors/Initializers
    public UiToken(String type) {
        this.type = type;
    }
    //endregion

    //region Methods
    public boolean isHtmlUi() {
        return HTML.type.equals(type);
    }

    public boolean isAppletUi() {
        return APPLET.type.equals(type);
    }
    //endregion

    //region Strings
    //region Common strings
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        char[] masked = chars;

        if (masked.length < 2)
            masked[0] = (char) (masked[0] ^ ']');

        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = decoded.length;

        for (int index = 0; length > index; ++index) {
            char[] target = decoded;
            int position = index;
            char current = decoded[index];

            int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 69;
                    break;
                case 4:
                    key = 93;
                    break;
                default:
                    key = 93;
                    break;
            }

            target[position] = (char) (current ^ key);
        }

        return (new String(decoded)).intern();
    }
    //endregion
    //endregion
}
