package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Creates a SQL UPDATE statement with the given table, fields, values and
 * criterion.  Supports parameterized queries via the
 * {@link #createStatement(java.sql.Connection)} method.
 *
 */
public class Update {

    private final String table;
    private final Field[] fields;
    private final Object[] values;
    private final Criterion criterion;


    public Update(String table, Field[] fields, Object[] values, Criterion criterion) {
        int flowState = Field.flowState;
        Assert.isValidString(table);

        this.table = table;

        Assert.greater(fields.length, 0L, updateKeywords[1]);
        this.fields = fields;

        Assert.greater(values.length, 0L, updateKeywords[1]);
        this.values = values;

        Assert.areEqual(this.fields.length, this.values.length, updateKeywords[1]);

        this.criterion = criterion;
        if (flowState != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }


    /**
     * Creates a statement for the current parameter values.  The values and
     * any criteria will have their field values set on the statement.
     *
     * @param connection the connection to use to create the statement
     * @return the statement
     * @throws Exception if the creation fails
     */

    public PreparedStatement createStatement(Connection connection)
        throws Exception {
        PreparedStatement statement = connection.prepareStatement(createClause());
        addCriterion(statement, addValues(statement));

        return statement;
    }


    public String toString() {
        return createClause();
    }


    private String createClause() {
        StringBuffer statement = new StringBuffer(updateKeywords[2]);
        appendTable(statement);
        appendValues(statement);
        appendCriterion(statement);
        return statement.toString();
    }


    // Returns the parameter index that follows the last value set.
    private int addValues(PreparedStatement statement)
        throws SQLException {
        int flowState = Field.flowState;
        int i = 0;
        while (i < values.length) {
            statement.setObject(i + 1, values[i], fields[i].getType());
            i++;
            if (flowState != 0) break;
        }
        return i + 1;
    }


    private void addCriterion(PreparedStatement statement, int i)
        throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, i);
        }
    }


    private void appendTable(StringBuffer statement) {
        statement.append(table);
    }


    private void appendValues(StringBuffer statement) {
        int flowState = Field.flowState;
        statement.append(updateKeywords[5]);

        for (int i = 0; i < fields.length; i++) {
            if (i > 0) statement.append(updateKeywords[3]);
            statement.append(fields[i].getName()).append(updateKeywords[4]);
            if (flowState != 0) break;
        }
    }


    private void appendCriterion(StringBuffer statement) {
        if (criterion != null) {
            statement.append(updateKeywords[0]).append(criterion);
        }
    }

        private static char[] decodeToChars(String s) {
            char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 4); return chars;
        }private static String decodeToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 38 : i % 5 == 1 ? 20 : i % 5 == 2 ? 34 : i % 5 == 3 ? 50 : 4));
        } return new String(chars).intern();
    }
    private static final String[] updateKeywords = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
}
