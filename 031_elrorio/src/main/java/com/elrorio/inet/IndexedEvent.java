package com.elrorio.inet;

import com.elrorio.Visitor;

public class IndexedEvent extends Visitable<IndexVisitor> {

    public final int index;

    public IndexedEvent(int index) {
        this.index = index;
    }

    @Override
    public void accept(IndexVisitor visitor, Visitor<Outcome> visitor2) {
        visitor.visit(this, visitor2);
    }

    @Override
    public String toString() {
        return encodedString + index + '}';
    }

    private static final String encodedString = decode(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 80;
        }
        return chars;
    }

    private static String decode(char[] sc) {
        char[] cArray = sc;
        int n = sc.length;
        int n2 = 0;
        while (n2 < n) {
            char c;
            char c2 = cArray[n2];
            switch (n2 %5) {
                case 0:
                    c = '\u0015';
                    break;
                case 1:
                    c = '{';
                    break;
                case 2:
                    c = '\u0014';
                    break;
                case 3:
                    c = '/';
                    break;
                default:
                    c = 'P';
            }
            cArray[n2] = (char)(c2 ^ c);
            ++n2;
        }
        return new String(sc).intern();
    }
}
