package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

public class SortOrderToken implements Token {

    private int column;
    private boolean ascending;

    private static final String[] STRINGS;

    public SortOrderToken(int column, boolean ascending) {
        Assert.greaterOrEqual(column, 0L, STRINGS[2]);
        this.column = column;
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }

    public int getColumn() {
        return column;
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        SortOrderToken token = (SortOrderToken)object;
        return (column == token.column && ascending == token.ascending);
    }

    public int hashCode() {
        int result = 29;
        result *= column;
        result += (ascending ? 1 : 0);
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(STRINGS[1]).append(getClass()).append(STRINGS[0]).append(isAscending());
        return builder.toString();
    }

    static {
        char ac[] = toKeyChars("");
        char ac1[] = toKeyChars("");
        char ac2[] = toKeyChars("");
        STRINGS = (
                new String[]
                        {
                            decode(ac),
                            decode(ac1),
                            decode(ac2)
                        }
            );
    }

    private static char[] toKeyChars(String variable) {
        char ac[];
        int j = (ac = variable.toCharArray()).length;
        if (j < 2) {
            ac[0] = (char) (ac[0] ^ 'G');
        }
        return ac;
    }

    private static String decode(char ac[]) {
        int length = ac.length;
        char ac1[] = ac;
        for (int j = 0; j < length; j++) {
            char c2;
            int key;
            c2 = ac1[j];
            switch (j % 5) {
                case 0: // '\0'
                    key = '\006';
                    break;

                case 1: // '\001'
                    key = '\\';
                    break;

                case 2: // '\002'
                    key = 'q';
                    break;

                case 3: // '\003'
                    key = 'u';
                    break;

                default:
                    key = 'G';
                    break;
            }
            ac1[j] = (char)(c2 ^ key);
        }
        return (new String(ac1)).intern();
    }

}
