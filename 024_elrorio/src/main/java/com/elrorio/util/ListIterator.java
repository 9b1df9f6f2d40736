package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <code>ListIterator</code> represents iterator for iterating over objects.
 */
public class ListIterator implements Iterator {

    private final static int START_POS = -1;

    private List objects;
    private int position = START_POS;

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Constructs <code>ListIterator</code> from collection of objects.
     *
     * @param objects collection of objects.
     */
    public ListIterator(Collection objects) {
        this.objects = new ArrayList(objects);
    }

    /**
     * Gets position of iterator in list of objects.
     *
     * @return position of iterator in list of objects.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets position of iterator in list of objects.
     *
     * @param position position in list of objects.
     */
    public void setPosition(int position) {
        Assert.inRangeInclusive(position, START_POS, objects.size(), messages[0]);
        this.position = position;
    }

    /**
     * Removal operation is unsupported.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return (position == START_POS && objects.size() > 0) ||
               (position < objects.size() - 1);
    }

    /**
     * @see java.util.Iterator#next()
     */
    public Object next() {
        Assert.isTrue(hasNext(), messages[1]);
        position++;
        return value();
    }

    /**
     * Gets object that current position points to.
     *
     * @return current object.
     */
    public Object value() {
        return objects.get(position);
    }

    /**
     * Reset call sets current position to the start position, before the first object.
     */
    public void reset() {
        setPosition(START_POS);
    }

    private static char[] decodeChars( String s ) {
    char chars[] = s.toCharArray();
    if( chars.length < 2 ) {
        chars[0] ^= 0x27;
    }
    return chars;
    }

    private static String decodeString( char[] chars ) {
    for( int i = 0, length = chars.length; length > i; i++ ) {
        chars[i] ^= (i%5) == 0 ? '(' :
                    (i%5) == 1 ? 'q' :
                    (i%5) == 2 ? '\b' :
                    (i%5) == 3 ? 'u' :
                    '\'';
    }
    return new String( chars ).intern();
    }
}
