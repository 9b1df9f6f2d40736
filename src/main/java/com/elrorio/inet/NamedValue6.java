package com.elrorio.inet;

public class NamedValue6 extends TypedEvent {
    private String name;
    private static final String prefix = decodeString(decodeChars(""));

    public NamedValue6(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private static char[] decodeChars(String input) {
        char[] value = input.toCharArray();
        if (value.length < 2) {
            value[0] ^= 'a';
        }
        return value;
    }

    private static String decodeString(char[] input) {
        char[] pwd = input;
        int len1 = pwd.length;

        for (int i = 0; len1 > i; i++) {
            pwd[i] ^= switch (i % 5) {
                case 0 -> '7';
                case 1 -> '"';
                case 2 -> 'k';
                case 3 -> '\\';
                default -> 'a';
            };
        }

        return new String(pwd).intern();
    }

    @Override
    public String toString() {
        return prefix + name;
    }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }
}
