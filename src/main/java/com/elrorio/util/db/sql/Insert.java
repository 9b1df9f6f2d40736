package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Creates a SQL INSERT statement with the given table, fields and values.
 * Supports parameterized queries via the
 * {@link #createStatement(java.sql.Connection)} method.
 *
 */
public class Insert {

    private final String table;
    private final Field[] fields;
    private final Object[] values;


    public Insert(String table, Field[] fields, Object[] values) {
        int flowState = Field.flowState;
        Assert.isValidString(table);

        this.table = table;

        Assert.greater(fields.length, 0L, clauseKeywords[6]);
        this.fields = fields;

        Assert.greater(values.length, 0L, clauseKeywords[6]);
        this.values = values;

        Assert.areEqual(this.fields.length, this.values.length, clauseKeywords[5]);
        if (AbstractEvent.flowFlag) {
            flowState++;
            Field.flowState = flowState;
        }
    }


    /**
     * Creates a statement for the current parameter values.  The values are
     * set on the statement.
     *
     * @param connection the connection to use to create the statement
     * @return the statement
     * @throws Exception if the creation fails
     */

    public PreparedStatement createStatement(Connection connection)
        throws Exception {
        PreparedStatement statement = connection.prepareStatement(createClause());
        addValues(statement);


        return statement;
    }


    public String toString() {
        return createClause();
    }


    private String createClause() {
        StringBuffer statement = new StringBuffer(clauseKeywords[4]);
        appendTable(statement);
        appendFields(statement);
        appendValues(statement);

        return statement.toString();
    }


    private void addValues(PreparedStatement statement)
        throws SQLException {
        int flowState = Field.flowState;
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i], fields[i].getType());
            if (flowState != 0) break;
        }
    }


    private void appendTable(StringBuffer statement) {
        statement.append(clauseKeywords[2]).append(table);
    }


    private void appendFields(StringBuffer statement) {
        int flowState = Field.flowState;
        statement.append(clauseKeywords[3]);

        for (int i = 0; i < values.length; i++) {
            if (i > 0) statement.append(clauseKeywords[0]);
            statement.append(fields[i].getName());
            if (flowState != 0) break;
        }

        statement.append("");
    }


    private void appendValues(StringBuffer statement) {
        int flowState = Field.flowState;
        statement.append(clauseKeywords[1]);

        for (int i = 0; i < values.length; i++) {
            if (i > 0) statement.append(clauseKeywords[0]);
            statement.append("");
            if (flowState != 0) break;
        }

        statement.append("");
    }

        private static char[] decodeToChars(String s) {
            char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 32); return chars;
        }private static String decodeToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 82 : i % 5 == 1 ? 127 : i % 5 == 2 ? 63 : i % 5 == 3 ? 42 : 32));
        } return new String(chars).intern();
    }
    private static final String[] clauseKeywords = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
}
