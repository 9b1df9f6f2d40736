/*
 * An event that carries one text string, is delivered to an EventVisitor through dispatch, and is
 * printed by toString after a fixed prefix.
 */
package com.elrorio;

public class TextEvent2 extends DispatchableEvent {
    private String text;

    public TextEvent2(Object source, String text) {
        super(source);
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void dispatch(EventVisitor visitor) {
        // A null visitor is ignored rather than throwing.
        if (visitor != null) {
            visitor.handle(this);
        }

    }

    @Override
    public String toString() {
        // String concatenation turns a null text into "null" instead of throwing.
        return strings + this.text;
    }

    /**
     * The prefix is built once when the class loads.
     */
    private static final String strings = decode(prepare(""));

    /**
     * If the array has fewer than two characters, the first one is XORed with a fixed key;
     * otherwise the array is returned unchanged.
     */
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 35);
        }

        return chars;
    }

    /**
     * XORs each character with one of five keys, chosen by its index modulo 5, and interns the
     * result.
     */
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 35;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
