package com.elrorio;

/**
 * <code>RankedItem</code> is a comparable item that has a label, an enabled state and a priority.
 *
 */
public interface RankedItem extends Comparable {

    int MAX_PRIORITY = Integer.MAX_VALUE;

    /**
     * The label for this item.
     *
     * @return an item's label.
     */
    String getLabel();

    /**
     * Indicates whether this RankedItem is in an active/enabled state or not.
     *
     * @return <code>true</code> if this is enabled/active, <code>false</code> otherwise.
     */
    boolean isEnabled();

    /**
     * Returns this item's priority.
     *
     * @return this item's priority.
     */
    int getPriority();


    /**
     * Returns a string for this item in relation to the given items.
     *
     * @param items the items.
     * @return the formatted label.
     */
    String formatFor(IndexedIterator<FlaggedName> items);
}
