package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides reusable implementation of {@link Iterator}
 * interface. It holds internal list of objects and provides functionality
 * to iterate throw them.
 *
 * @see java.util.Iterator
 */

public class ListIterator implements Iterator {

    /**
     * Constructs iterator over objects.
     * This implementation of iterator does not support
     * removal method (throws unsupported operation exception).
     *
     * @param objects objects to iterate.
     */
    public ListIterator(Collection objects) {
        this.objects = new ArrayList(objects);
    }

    /**
     * Returns objects position.
     *
     * @return position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets position for this iterator.
     * Position must be in range [-1; size] including.
     *
     * @param position new position for this iterator.
     */
    public void setPosition(int position) {
        Assert.inRangeInclusive(position, -1L, objects.size(), messages[1]);
        this.position = position;
    }

    /**
     * This implementation of iterator does not support
     * removal method so do not call to this method.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc }
     */
    public boolean hasNext() {
        return (position == START_POS && objects.size() > 0) || (position < objects.size() - 1);
    }

    /**
     * {@inheritDoc }
     */
    public Object next() {
        Assert.isTrue(hasNext(), messages[0]);
        position++;
        return value();
    }

    /**
     * Returns object at the current position.
     *
     * @return current object.
     */
    public Object value() {
        return objects.get(position);
    }

    /**
     * Reset this iterator (same as set position to -1,
     * make getPosition() return -1). Call to this method
     * equivalent to <code>setPosition(-1)</code>.
     *
     * @see #setPosition(int)
     */
    public void reset() {
        setPosition(-1);
    }

    // Instance variables

    private List objects;


    private int position = START_POS;


    // Class variables

    /**
     * Constant for starting list position.
     */
    private static final int START_POS = -1;

    private static final String[] messages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ DEFAULT_SALT);
        }
        return chars;
    }

    private static final String xorDecode(char[] str) {
        final int length = str.length;
        for (int i = 0; length > i; i++) {
            final int salt;
            switch (i % 5) {
                case 0:
                    salt = 0x2F;
                    break;
                case 1:
                    salt = 0x44;
                    break;
                case 2:
                    salt = 0x67;
                    break;
                case 3:
                    salt = 0x0D;
                    break;
                default:
                    salt = 0x50;
                    break;
            }
            str[i] = (char) (str[i] ^ salt);
        }
        return new String(str).intern();
    }

    private static final int DEFAULT_SALT = 0x50;

}
