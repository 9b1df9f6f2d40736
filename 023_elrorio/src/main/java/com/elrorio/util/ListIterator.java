package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * ListIterator is used to navigate through objects of collection.
 * <p>
 * The collection can be reused: use reset() to restore position of the cursor to the start<br>
 */
public class ListIterator implements Iterator {

    private static final int START_POS = -1;
    private List objects;
    private int position;

    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    /**
     * Returns current position of the cursor in the collection
     *
     * @return int iterator position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Moves the cursor to the specified index
     *
     * @param index int new cursor position
     */
    public void setPosition(int index) {
        Assert.inRangeInclusive(index, (long) START_POS, objects.size(), messages[1]);
        position = index;
    }

    /**
     * Constructor
     *
     * @param c collection which must be iterated
     */
    public ListIterator(Collection c) {

        position = START_POS;
        objects = new ArrayList(c);
    }

    /**
     * Unsupported method <code>remove()</code> of the interface <code>Iterator</code>
     */
    public void remove() {

        throw new UnsupportedOperationException();
    }

    /**
     * Test element presence in the collection after current iterator position
     *
     * @return boolean true if element exists
     */
    public boolean hasNext() {
        return ((position == START_POS &&  // the cursor is before the first element
                objects.size() > 0)) || // and the collection is not empty
                (position < (objects.size() - 1)); // there are yet some elements in the forward of current position
    }

    /**
     * Advances to the next element of the collection
     *
     * @return Object next element
     */
    public Object next() {
        Assert.isTrue(hasNext(), messages[0]);
        position++;
        return value();
    }

    /**
     * Returns iterator current element
     *
     * @return Object current element
     */
    public Object value() {
        return objects.get(position);
    }

    /**
     * Reset iterator position to the start (before first element)
     */
    public void reset() {
        setPosition(START_POS);
    }

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 15);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 59 : ((i % 5 == 1) ? 101 : ((i % 5 == 2) ? 51 : ((i % 5 == 3) ? 66 : 15)))));
            }
            return new String(buf).intern();
        }
}
