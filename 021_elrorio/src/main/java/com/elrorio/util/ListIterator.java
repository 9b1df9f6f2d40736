package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * ListIterator is an iterator for objects stored in List.
 * Similar to {@link java.util.Iterator java.util.Iterator} interface,
 * but provides extended functionality.
 */
public class ListIterator implements Iterator {

    private static final int START_POS = -1;
    private List objects;
    private int position = START_POS;
    private static final String[] strings = { xorToString(toXoredChars("")), xorToString(toXoredChars("")) };

    public ListIterator(Collection c) {
        objects = new ArrayList(c);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assert.inRangeInclusive(position, START_POS, objects.size(), strings[0]);
        this.position = position;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return (position == START_POS) && (objects.size() > 0)
                || (position < objects.size() - 1);
    }

    public Object next() {
        Assert.isTrue(hasNext(), strings[1]);
        position++;
        return value();
    }

    public Object value() {
        return objects.get(position);
    }

    public void reset() {
        setPosition(START_POS);
    }

    private static char[] toXoredChars(String s) {
        char[] charArray = s.toCharArray();
        if ( charArray.length < 2 ) charArray[ 0 ] ^= 0x10;
        return charArray;
    }

    private static String xorToString(char[] a) {
        for ( int i = 0, l = a.length; i < l; i++ ) {
            a[ i ] ^= ( new int[] { 0x31, 0x0c, 0x7e, 0x0f, 0x10 }[ i % 5 ] & 0xff );
        }
        return new String( a ).intern();
    }

}
