package com.elrorio.inet;

public class NamedValue2 extends TypedEvent {

    private String key;
    private String value;

    public NamedValue2(Object source, String key, String value) {
        super(source);
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public String toString() {
        return strings[0] + this.key + strings[1] + this.value;
    }

    private static char[] encodeChars(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (int) PARAMS[i % PARAMS.length]);
        }

        return (new String(chars)).intern();
    }

    private static final int[] PARAMS = new int[]{0x77, 0x51, 0x6e, 0x3c, 0x79};

    private static final String[] strings = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };
}
