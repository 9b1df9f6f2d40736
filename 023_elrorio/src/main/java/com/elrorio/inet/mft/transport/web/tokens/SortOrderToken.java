package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class SortOrderToken implements Token {
    private int column;
    private boolean ascending;
    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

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

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        SortOrderToken test = (SortOrderToken)obj;
        return column == test.column && ascending == test.ascending;
    }

    public int hashCode() {
        int count = AuthToken.instanceCount;
        int r = 29 * column + (ascending ? 1 : 0);
        if (AbstractEvent.counter != 0)
            AuthToken.instanceCount = ++count;
        return r;
    }

    public String toString() {
        return strings[2] + getClass() + strings[1] + isAscending();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
