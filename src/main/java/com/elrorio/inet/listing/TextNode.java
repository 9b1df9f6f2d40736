package com.elrorio.inet.listing;

public class TextNode extends ClientEvent {
    private             String          value;
    private static final String         labelPrefix;

    static {
        labelPrefix = xorDecode(xorChars(""));

    }

    public TextNode(Object source, String value) {
        super(source);
        this.value = value;
    }

    @Override
    public void accept(EventVisitor eventVisitor) {
        if (eventVisitor != null) {
            eventVisitor.visit(this);
        }
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return labelPrefix + value;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x1e);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static int getKey(int i) {
        switch (i) {
            case 0:
                return 0x28;
            case 1:
                return 0x1f;
            case 2:
                return 0x2a;
            case 3:
                return 0x5;
            default:
                return 0x1e;
        }
    }
}
