package com.elrorio.inet.mft.transport.web.tokens;

/**
 * Selected UI.
 */
public class UiToken implements Token {

    /** HttpSession attribute name. */
    public static final String SESSION_ATTRIBUTE_KEY = UiToken.class.getName();

    /** Java Applet UI type. */
    //@off
    public static final UiToken APPLET = new UiToken(decodeString(decodeChars("")));
    /** HTML UI type. */
    public static final UiToken HTML = new UiToken(decodeString(decodeChars("")));
    //@on

    private final String type;

    /**
     * Parses specified <code>String</code> to find corresponding type.
     *
     * @param name UI type name.
     * @return UI type that corresponds to the given <code>String</code>; <code>null</code> if name doesn't match any UI type.
     */
    public static UiToken valueOf(String name) {
        if (APPLET.type.equals(name)) {
            return APPLET;
        }
        if (HTML.type.equals(name)) {
            return HTML;
        }
        return null;
    }

    private UiToken(String type) {
        this.type = type;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UiToken uiToken = (UiToken)o;

        if (!type.equals(uiToken.type)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return type.hashCode();
    }

    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x47);
        }
        return result;
    }

    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        byte[] keys = { 25, 88, 41, 84, 71 };
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char)(result[i] ^ keys[i % keys.length]);
        }
        return new String(result).intern();
    }

}
