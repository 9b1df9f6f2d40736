package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class SortOrderToken implements Token {

    private int column;
    private boolean ascending;

    public SortOrderToken(int column, boolean ascending) {
        Assert.greaterOrEqual(column, 0L, strings[0]);
        this.column = column;
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }

    public int getColumn() {
        return column;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SortOrderToken that = (SortOrderToken)o;

        if (column != that.column) {
            return false;
        }
        if (ascending != that.ascending) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode() {
        int result;

        result = column;
        result = 29 * result + (ascending ? 1 : 0);
        if (AbstractEvent.swapPending) {
            ++AuthToken.sharedCounter;
        }
        return result;
    }

    @Override
    public String toString() {
        return strings[1] + getClass() + strings[2] + isAscending();
    }

    private static final String[] strings = new String[]{
            (SortOrderToken.decodeString(SortOrderToken.decodeChars(""))),
            (SortOrderToken.decodeString(SortOrderToken.decodeChars(""))),
            (SortOrderToken.decodeString(SortOrderToken.decodeChars(""))),
    };


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 'e';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 51 :
                    (i % 5 == 1) ? 24 :
                            (i % 5 == 2) ? 54 :
                                    (i % 5 == 3) ? 2 :
                                            'e';
        }
        return new String(chars).intern();
    }

}
