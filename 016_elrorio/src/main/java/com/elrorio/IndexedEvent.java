/*
 * An event that carries a non-negative integer index along with its source, for delivery to
 * IndexListener implementations. The index is checked once in the constructor and is fixed after
 * that. toString puts the index before the standard EventObject text.
 */
package com.elrorio;

import com.elrorio.util.Parameters;

import java.util.EventObject;

public class IndexedEvent extends EventObject {

    private final int index;

    private static final String[] strings = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
    };

    public IndexedEvent(Object source, int index) {
        // super(source) must run first; EventObject throws IllegalArgumentException for a null
        // source.
        super(source);
        // Negative indexes are rejected here, while zero is allowed.
        Parameters.assertGreaterOrEqual(index, 0L, strings[2]);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return strings[1]
                + getIndex()
                + strings[0]
                + super.toString();
    }

    // decoding of the obfuscated string constants
    private static char[] xorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x78;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x60;
                case 1 -> 0x47;
                case 2 -> 0x25;
                case 3 -> 0x6c;
                default -> 0x78;
            };
        }
        return new String(chars).intern();
    }

}
