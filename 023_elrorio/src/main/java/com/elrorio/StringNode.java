/*
 * A named node under a parent: it hands itself to a visitor's visitStringNode and prints as a
 * fixed prefix followed by its name.
 */
package com.elrorio;

public class StringNode extends Node {
    private String name;

	public StringNode(Object parent, String name) {
        super(parent);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void accept(Visitor visitor) {
        // A null visitor is ignored rather than dispatched to.
        if (visitor != null) {
            visitor.visitStringNode(this);
        }
    }

    @Override
    public String toString() {
        return prefix + name;
    }

    private static final String prefix = xorToString(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (7 ^ chars[0]);
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 48 : i % 5 == 1 ? 110 : i % 5 == 2 ? 110 : i % 5 == 3 ? 108 : 7));
        }
        return new String(chars).intern();
    }
}
