/*
 * Pairs a SQL fragment with one bound value. primaryValue is formatted into the fragment text, and
 * bind sets secondValue as a single string parameter and returns the next parameter index.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

public class SingleFieldSqlClause {

    private final String primaryValue;
    private final String secondValue;
    private static final String SQL_TEMPLATE;

    static {
        // Decode the protected string constant.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 92;
                    break;
            }
            // Each character is XORed with 125 ^ mask, where mask cycles through seven values by
            // index % 7.
            chars[index] = (char) (chars[index] ^ (125 ^ mask));
            index++;
        } while (index < chars.length);
        SQL_TEMPLATE = new String(chars).intern();
    }

    /**
     * Both values go through Parameters.assertNotNull before they are stored.
     */
    public SingleFieldSqlClause(String primaryValue, String secondValue) {
        Parameters.assertNotNull(primaryValue);
        this.primaryValue = primaryValue;
        Parameters.assertNotNull(secondValue);
        this.secondValue = secondValue;
    }

    public String toSqlFragment() {
        // primaryValue becomes part of the SQL text through String.format; only secondValue is
        // bound as a parameter.
        return String.format(SQL_TEMPLATE, primaryValue);
    }

    /**
     * Sets one parameter and returns index + 1. For example, passing 2 binds position 2 and
     * returns 3, where the next clause continues.
     */
    public int bind(PreparedStatement statement, int index) throws Exception {
        statement.setString(index++, secondValue);
        return index;
    }
}
