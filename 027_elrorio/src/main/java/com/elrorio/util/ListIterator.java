package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Iterator over a copy of the given collection.
 */
public class ListIterator implements Iterator {

    public ListIterator(Collection collection) {
        objects = new ArrayList(collection);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assert.inRangeInclusive(position, START_POS, objects.size(), MESSAGES[0]);

        this.position = position;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return (position == START_POS && objects.size() > 0) || (position < objects.size() - 1);
    }

    public Object next() {
        Assert.isTrue(hasNext(), MESSAGES[1]);

        position++;

        return value();
    }

    public Object value() {
        return objects.get(position);
    }

    public void reset() {
        setPosition(START_POS);
    }

    private static final int START_POS = -1;

    private List objects;
    private int position = START_POS;
    private static final String[] MESSAGES = {decodeString(maskToChars("")), decodeString(maskToChars(""))};

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] working = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = working;
            int index = i;
            char c = target[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 69;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
