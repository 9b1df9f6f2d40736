package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Creates a SQL DELETE statement with the given table and criterion.  Supports
 * parameterized queries via the
 * {@link #createStatement(java.sql.Connection)} method.
 *
 */
public class Delete {

    private final String table;
    private final Criterion criterion;


    public Delete(String table, Criterion criterion) {
        Assert.isValidString(table);

        this.table = table;

        // OK to have a null criterion
        this.criterion = criterion;
    }


    /**
     * Creates a statement for the current parameter values.  Any criteria will
     * have their field values set on the statement.
     *
     * @param connection the connection to use to create the statement
     * @return the statement
     * @throws Exception if the creation fails
     */

    public PreparedStatement createStatement(Connection connection)
        throws Exception {
        PreparedStatement statement = connection.prepareStatement(createClause());
        addCriterion(statement);


        return statement;
    }


    public String toString() {
        return createClause();
    }


    private String createClause() {
        StringBuffer statement = new StringBuffer(clauseKeywords[2]);
        appendTable(statement);
        appendCriterion(statement);

        return statement.toString();
    }


    private void addCriterion(PreparedStatement statement)
        throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, 1);
        }
    }


    private void appendTable(StringBuffer statement) {
        statement.append(clauseKeywords[0]).append(table);
    }


    private void appendCriterion(StringBuffer statement) {
        if (criterion != null) {
            statement.append(clauseKeywords[1]).append(criterion);
        }
    }

        private static char[] decodeToChars(String s) {
            char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 27); return chars;
        }private static String decodeToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 107 : i % 5 == 1 ? 27 : i % 5 == 2 ? 46 : i % 5 == 3 ? 9 : 27));
        } return new String(chars).intern();
    }
    private static final String[] clauseKeywords = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
}
