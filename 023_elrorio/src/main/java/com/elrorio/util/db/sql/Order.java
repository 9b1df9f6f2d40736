package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

public class Order {

    private final Field[] fields;
    private final boolean ascending;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public Order(Field[] fields, boolean ascending) {
        Assert.greater(fields.length, 0L, strings[0]);
        this.fields = fields;
        this.ascending = ascending;
    }

    @Override
    public String toString() {
        int state = Field.state;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(strings[1]);
            }
            sb.append(fields[i].getName());
            if (state != 0) {
                break;
            }
        }
        sb.append(ascending ? strings[2] : strings[3]);
        return sb.toString();
    }

    private static char[] prepare(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 21;
        }
        return c;
    }

    // Reverses the XOR key applied to the string constants.
    private static String decode(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 21 : 97) : 115) : 91) : 37;
        }
        return new String(c).intern();
    }

}
