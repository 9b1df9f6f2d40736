package com.elrorio.inet;

public class ResourceEvent extends TypedEvent {
    private String name;
    private String value;
    private String label;

    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public ResourceEvent(Object source, String name, String value, String label) {
        super(source);
        this.name = name;
        this.value = value;
        this.label = label;
    }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return strings[1] + name + strings[0] + value + strings[2] + label;
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '5');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch = chars[i];
            char key;
            switch (i % 5) {
                case 0:  key = '\u001C'; break;
                case 1:  key = '\u0015'; break;
                case 2:  key = 'z'; break;
                case 3:  key = 'Z'; break;
                default: key = '5';
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
