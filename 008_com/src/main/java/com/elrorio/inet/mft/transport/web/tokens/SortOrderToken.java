package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

/**
 * Sort order used.
 */
public class SortOrderToken implements Token {

    /** Sort order token strings. */
    //@off
    private static final String[] sortOrderStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    //@on

    /** Column to be sorted by. */
    private int column;

    /** <tt>true</tt> for ascending order; <tt>false</tt> for descending. */
    private boolean ascending;

    /**
     * Creates new sort order.
     *
     * @param column column to be sorted by.
     * @param ascending sort order.
     */
    public SortOrderToken(int column, boolean ascending) {
        Assert.greaterOrEqual(column, 0L, sortOrderStrings[0]);
        this.column = column;
        this.ascending = ascending;
    }

    /**
     * Returns the sort order.
     *
     * @return sort order.
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * Returns the column index to be sorted.
     *
     * @return sorted column index.
     */
    public int getColumn() {
        return column;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SortOrderToken sortOrder = (SortOrderToken)o;

        if (column != sortOrder.column) {
            return false;
        }
        if (ascending != sortOrder.ascending) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result;
        result = column;
        result = 29 * result + (ascending ? 1 : 0);
        return result;
    }

    /**
     * Returns the string representation of the sort order.
     *
     * @return sort order string.
     */
    public String toString() {
        return sortOrderStrings[1] + getClass() + sortOrderStrings[2] + isAscending();
    }

    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x73);
        }
        return result;
    }

    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        byte[] keys = { 52, 90, 3, 58, 115 };
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char)(result[i] ^ keys[i % keys.length]);
        }
        return new String(result).intern();
    }

}
