package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

/**
 * 
 * Order ORDER BY (SQL).
 *
 */
public class Order {

    private static final String[] clauses = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };

    private final Field[] fields;
    private final boolean ascending;

    public Order(Field[] fields, boolean ascending) {
        Assert.greater(fields.length, 0L, clauses[0]);
        this.fields = fields;
        this.ascending = ascending;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buffer.append(clauses[1]);
            }
            buffer.append(fields[i].getName());
        }
        buffer.append(ascending ? clauses[2] : clauses[3]);
        return buffer.toString();
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 33;
        }
        return b;
    }

    private static String decode(char[] b) {
        char[] b2 = b;
        for (int i = 0, l = b2.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    b2[i] ^= 97;
                    break;
                case 1:
                    b2[i] ^= 79;
                    break;
                case 2:
                    b2[i] ^= 70;
                    break;
                case 3:
                    b2[i] ^= 121;
                    break;
                default:
                    b2[i] ^= 33;
            }
        }
        return new String(b2).intern();
    }

}
