package com.elrorio.inet;

import com.elrorio.Visitor;

public class MessageElement extends Visitable<ElementVisitor> {

    @Override
    public void accept(ElementVisitor elementVisitor, Visitor<Data> dataVisitor) {
        elementVisitor.visit(this, dataVisitor);
    }

    @Override
    public String toString() {
        return MESSAGE;
    }

    private static final String MESSAGE = decode(toChars(""));

    // Prepares a masked string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Removes the XOR mask from a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
