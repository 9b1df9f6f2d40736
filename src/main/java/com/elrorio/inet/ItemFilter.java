package com.elrorio.inet;

public interface ItemFilter {

    /**
     * Tests whether or not the specified item should be accepted.
     * 
     * @param message
     *            the item to test.
     * @return <code>true</code> if and only if the item is accepted.
     */
    public boolean accept(Item message);
}
