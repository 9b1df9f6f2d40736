/*
 * Carries a text string given at construction and hands itself to a StatusListener through onText
 * when dispatched. toString puts a static prefix before the text; the two private helpers build
 * that prefix once, when the class loads.
 */
package com.elrorio;

public class TextNode extends StatusEvent2 {
    private String text;
    private static final String prefix = xorToString(toXorChars(""));

    public TextNode(Object source, String text) {
        super(source);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void dispatchTo(StatusListener listener) {
        // A null listener is skipped, so dispatch does nothing instead of throwing.
        if (listener != null) listener.onText(this);
    }

    @Override
    public String toString() {
        return prefix + text;
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x3B);
        return chars;
    }
    private static String xorToString(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            final char c = xorChars[i];
            final int mask;
            // The mask is chosen by index modulo 5, so the masks repeat every five characters.
            switch (i % 5) {
                case 0: mask = 0x1D; break;
                case 1: mask = 0x13; break;
                case 2: mask = 0x4C; break;
                case 3: mask = 0x6; break;
                default: mask = 0x3B;
            }
            xorChars[i] = (char)(c ^ mask);
        }
        // The result is interned, so equal strings share one instance.
        return new String(xorChars).intern();
    }
}
