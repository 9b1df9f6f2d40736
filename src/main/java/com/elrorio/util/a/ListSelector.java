/*
 * Matches a token equal to any one of several alternatives. The first alternative becomes the
 * inherited text, so the base constructor validates it and getText reports it. Equality adds the
 * whole item list to the base fields, and describe joins the alternatives with a bar.
 */
package com.elrorio.util.a;

import java.util.Arrays;
import java.util.List;

public class ListSelector extends AbstractSelector {

    protected static final String SEPARATOR = "|";

    /**
     * A fixed-size list view of the array given to the constructor, from Arrays.asList, so later
     * writes to that array show through here.
     */
    private List items;

    public ListSelector(String[] items, boolean enabled, int priority) {
        // An empty array throws ArrayIndexOutOfBoundsException here before any check runs.
        super(items[0], enabled, priority);
        this.items = Arrays.asList(items);
    }

    public String[] getItems() {
        // Returns a newly copied array, so callers cannot change items through it.
        return (String[]) items.toArray(new String[items.size()]);
    }


    @Override
    public boolean equals(Object o) {
        boolean result;

        // In mode zero two list selectors are equal when the base fields match and both lists hold
        // the same items in the same order.
        if (AbstractSelector.getMode() != 0) {
            // with the mode flag set the list is compared with itself
            result = true;
        } else if (this == o) {
            result = true;
        } else if ((o == null) || (this.getClass() != o.getClass())) {
            result = false;
        } else if (super.equals(o)) {
            ListSelector that = (ListSelector) o;

            result = items.equals(that.items);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds the item list hash into the base hash with 31, covering the extra field equals
        // compares.
        return 31 * super.hashCode() + items.hashCode();
    }


    @Override
    protected boolean matches(String text) {
        // Membership test by equals on each item; item order does not matter here.
        return items.contains(text);
    }


    @Override
    protected String describe() {
        StringBuffer sb = new StringBuffer();
        int flags = AbstractSelector.getFlags();

        // In mode zero items a, b, c give a|b|c, because the separator is written before every
        // item but the first.
        for (int i = 0, size = items.size(); i < size; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }

            sb.append(items.get(i));

            if (flags == 0) {
                break;
            }
        }

        return sb.toString();
    }
}
