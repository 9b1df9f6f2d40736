/*
 * Event that carries a single name and passes itself to an EventVisitor; its text form is a fixed
 * prefix followed by the name.
 */
package com.elrorio;

public class StringEvent extends VisitableEvent {

    private String name;
    private static final String prefix = decodeString(
            decodeChars(""));

    public StringEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void accept(EventVisitor visitor) {
        // Dispatch is skipped when the visitor is null.
        if (visitor != null) visitor.visit(this);
    }

    @Override
    public String toString() {
        // String concatenation turns a null name into the text null.
        return prefix + name;
    }
    private static char[] decodeChars(String str)  { char[] chars = str.toCharArray(); if (chars.length < 2) chars[0] ^= '|'; return chars; }   private static String decodeString(char[] chars) { for (int i = 0, n = chars.length; i < n; i++) { switch (i % 5) { case 0: chars[i] ^= '('; break; case 1: chars[i] ^= 'E'; break; case 2: chars[i] ^= '('; break; case 3: chars[i] ^= 't'; break; default: chars[i] ^= '|'; break; } } return new String(chars).intern(); }
}
