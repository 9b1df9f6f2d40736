/*
 * Supplies one SQL fragment and its two string bind values. buildQuery formats parameterName into
 * QUERY_TEMPLATE for the statement text. bindParameters sets firstValue and secondValue on two
 * consecutive placeholders and returns the next free index, so a caller can chain several binders
 * in the order their fragments appear in the SQL.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

public class StatementBinder {

    private final String parameterName;
    private final String firstValue;
    private final String secondValue;

    /**
     * Format template that receives parameterName; it is assigned in the static block.
     */
    private static final String QUERY_TEMPLATE;

    public StatementBinder(String parameterName, String firstValue, String secondValue) {
        Parameters.assertNotNull(parameterName);
        this.parameterName = parameterName;
        Parameters.assertNotNull(firstValue);
        this.firstValue = firstValue;
        Parameters.assertNotNull(secondValue);
        this.secondValue = secondValue;
    }

    public String buildQuery() {
        // parameterName becomes part of the SQL text through String.format, while the two values
        // are bound later as statement parameters.
        return String.format(QUERY_TEMPLATE, parameterName);
    }

    /**
     * JDBC placeholders are 1-based. For example, called with i = 3, this sets placeholders 3 and
     * 4 and returns 5, so the next binder starts at 5.
     */
    public int bindParameters(PreparedStatement statement, int i) throws Exception {
        statement.setString(i++, firstValue);
        statement.setString(i++, secondValue);
        return i;
    }

    // decodes the query template
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // Keys repeat every seven characters, chosen by index modulo 7.
            switch (index % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 125;
                    break;
                case 4:
                    key = 31;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (37 ^ key));
            index++;
        } while (index < length);
        QUERY_TEMPLATE = new String(chars).intern();
    }
}
