package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class NamedElement extends Visitable<ElementVisitor> {

    public final String name;

    private static final String prefix = decode(toChars(""));

    public NamedElement(String name) {
        ArgumentChecks.requireNonNull(name);
        this.name = name;
    }

    @Override
    public void accept(ElementVisitor callback, Visitor<Data> visitor) {
        callback.visit(this, visitor);
    }

    @Override
    public String toString() {
        return prefix +
            name + '\'' +
            '}';
    }

    // Undoes the XOR masking of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
