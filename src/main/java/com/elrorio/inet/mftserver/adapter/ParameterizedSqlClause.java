/*
 * Holds a SQL fragment with three values. primaryValue is formatted into the fragment's text,
 * while secondValue and thirdValue are bound as PreparedStatement string parameters. A caller puts
 * the text from toSqlFragment into its statement, then calls bind with the index of this clause's
 * first parameter.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

public class ParameterizedSqlClause {

    private final String primaryValue;
    private final String secondValue;
    private final String thirdValue;
    private static final String SQL_TEMPLATE;

    static {
        // Decode the protected string constant.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 120;
                    break;
            }
            // Each character is XORed with 28 ^ mask, where mask cycles through seven values by
            // index % 7.
            chars[index] = (char) (chars[index] ^ (28 ^ mask));
            index++;
        } while (index < chars.length);
        SQL_TEMPLATE = new String(chars).intern();
    }

    /**
     * Each value goes through Parameters.assertNotNull before it is stored.
     */
    public ParameterizedSqlClause(String primaryValue, String secondValue, String thirdValue) {
        Parameters.assertNotNull(primaryValue);
        this.primaryValue = primaryValue;
        Parameters.assertNotNull(secondValue);
        this.secondValue = secondValue;
        Parameters.assertNotNull(thirdValue);
        this.thirdValue = thirdValue;
    }

    public String toSqlFragment() {
        // primaryValue is placed into the SQL text itself through String.format rather than bound
        // as a parameter.
        return String.format(SQL_TEMPLATE, primaryValue);
    }

    /**
     * Binds secondValue and then thirdValue at consecutive positions and returns the next free
     * index, so clauses can be chained. For example, starting at 3 sets positions 3 and 4 and
     * returns 5 for the next clause.
     */
    public int bind(PreparedStatement statement, int index) throws Exception {
        statement.setString(index++, secondValue);
        statement.setString(index++, thirdValue);
        return index;
    }
}
