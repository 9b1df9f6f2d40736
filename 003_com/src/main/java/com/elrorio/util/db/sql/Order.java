package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

public class Order {

    private final Field fields[];
    private final boolean ascending;

    public Order(Field fields[], boolean ascending) {
        Assert.greater(fields.length, 0L, messages[0]);
        this.fields = fields;
        this.ascending = ascending;
    }


    @Override
    public String toString() {
        int counter = Field.guardCounter;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buffer.append(messages[3]);
            }
            buffer.append(fields[i].getName());
            if (counter != 0) {
                break;
            }
        }

        buffer.append(ascending ? messages[2] : messages[1]);
        return buffer.toString();
    }

    private static final String messages[] = {
            unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars(""))
    };

    // Entries shorter than two chars get an extra XOR before decoding.
    private static char[] stringChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x78;
        }
        return ac;
    }

    // Decodes a string table entry by XOR-ing each char with a rotating key.
    private static String unscramble(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? i % 5 == 1 ? '\007' : i % 5 == 2 ? '>' : i % 5 == 3 ? 'T' : 'x' : '.';
        }
        return new String(ac).intern();
    }
}
