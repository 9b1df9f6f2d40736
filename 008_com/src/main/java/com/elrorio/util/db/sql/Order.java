package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

/**
 * Implements a SQL ORDER BY clause statement.
 *
 */
public class Order {

    private final Field[] fields;
    private final boolean ascending;

    /**
     * Creates an ASC or DESC order by clause with the given fields and
     * ascending order.
     *
     * @param fields the fields to order by, in order
     * @param ascending <code>true</code> if ASC
     */
    public Order(Field[] fields, boolean ascending) {
        Assert.greater(fields.length, 0L,  orderKeywords[3]);
        this.fields = fields;

        this.ascending = ascending;
    }


    public String toString() {
        int flowState = Field.flowState;
        StringBuffer clause = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) clause.append(orderKeywords[2]);
            clause.append(fields[i].getName());
            if (flowState != 0) break;
        }

        clause.append(ascending
                ? orderKeywords[0]
                : orderKeywords[1]);

        return clause.toString();
    }

        private static char[] decodeToChars(String s) {
            char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 88); return chars;
        }private static String decodeToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 61 : i % 5 == 1 ? 75 : i % 5 == 2 ? 89 : i % 5 == 3 ? 14 : 88));
        } return new String(chars).intern();
    }
    private static final String[] orderKeywords = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
}
