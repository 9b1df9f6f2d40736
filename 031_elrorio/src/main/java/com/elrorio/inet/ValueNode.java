package com.elrorio.inet;

public class ValueNode extends ClientEvent {

    private String key;
    private String value;

    private static final String[] strings = {decode(toChars("")),
            decode(toChars(""))};

    public ValueNode(Object source, String key, String value) {
        super(source);
        this.key = key;
        this.value = value;
    }

    @Override
    public void accept(ClientListener listener) {
        if (listener != null)
            listener.handle(this);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return strings[1] + key + strings[0] + value;
    }

    // Undoes the XOR masking of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
