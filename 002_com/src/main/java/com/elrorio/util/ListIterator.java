package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <code>ListIterator</code> iterates over a copy of a collection and keeps
 * track of the current position.
 */
public class ListIterator implements Iterator {

    // constants
    /** starting position */
    private static final int START_POS = -1;

    // variables
    /** collection of objects the iterator will travers through */
    private List objects;

    /** position. position of -1 indicates a state prior to the first element */
    private int position;

    /**
     * construct a <code>ListIterator</code>
     * 
     * @param collection collection of objects to iterator through
     */
    public ListIterator(Collection collection) {

        super();

        // Works on a snapshot: later changes to the collection are not seen, and a null collection
        // fails here.
        objects = new ArrayList(collection);

        // start position
        position = START_POS;

    }

    /**
     * Get position.
     * 
     * @return position.
     */
    public int getPosition() {

        // Ranges from -1, before the first element, up to size. setPosition also accepts size
        // itself, where hasNext is false and value throws. With three elements, next returns them
        // at positions 0, 1 and 2, and hasNext is false from position 2 on.
        return position;

    }

    /**
     * Set position.
     * 
     * @param position position to set.
     */
    public void setPosition(int position) {

        // arguments check
        Assert.inRangeInclusive(
            position, START_POS, objects.size(), "bad position");

        // set the position
        this.position = position;

    }

    /**
     * removes the current element in the iteration.
     * 
     * <Br>
     * This method is not supported.
     * 
     * @throws UnsupportedOperationException always
     */
    public void remove() {

        // Elements are never removed, so the snapshot keeps its size for the life of the iterator.
        throw new UnsupportedOperationException();

    }

    /**
     * determines if the iterator has more elements.
     * 
     * @return true if the iterator has more elements, false otherwise
     */
    public boolean hasNext() {

        // if not a single element  or we are not at the end of the list
        return ((position == START_POS && objects.size() > 0) ||
               position < (objects.size() - 1));

    }

    /**
     * Returns the next element in the iterator.
     * 
     * @return the next element to in the iterator
     * 
     * @throws AssertionFailedException if there is no next element  (if <code>
     * hasNext()</code> returns false)
     */
    public Object next() {

        // assertion
        Assert.isTrue(hasNext(), "bound reached");

        // increment
        position++;

        // return object
        return value();

    }

    /**
     * Retrieves the object at the current position.
     * 
     * @return the value of <code>position</code>
     * 
     * @throws IndexOutOfBoundsException if the current position is prior to the
     *         first element, or beyond the last element in the iterator.
     */
    public Object value() {

        // return object
        return objects.get(position);

    }

    /**
     * moves the current position to a state before the first element in the
     * collection.
     */
    public void reset() {

        // reset position
        setPosition(START_POS);

    }

}
