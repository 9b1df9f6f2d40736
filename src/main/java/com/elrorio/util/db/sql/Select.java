package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Creates a 'SELECT' SQL statement with the given table, fields, criteria and
 * order by.
 *
 */
public class Select {

    private final String table;
    private final Field[] fields;
    private final Criterion criterion;
    private final Order order;

    /**
     * Creates a SELECT statement for the given table and fields with
     * optional criterion and order.
     *
     * @param table the table that the statement will query against
     * @param fields the fields to select
     * @param criterion the criterion for the statement, or
     *  <code>null</code> if no criterion
     * @param order the order for the statement, or
     *  <code>null</code> if no order
     */
    public Select(String table, Field[] fields,
                  Criterion criterion, Order order) {
        Assert.isValidString(table);
        this.table = table;

        Assert.notNull(fields);
        this.fields = fields;

        // OK if null
        this.criterion = criterion;

        this.order = order;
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
        StringBuffer statement = new StringBuffer(selectKeywords[3]);

        appendFields(statement);
        appendTable(statement);
        appendCriterion(statement);
        appendOrderBy(statement);

        return statement.toString();
    }


    private void addCriterion(PreparedStatement statement)
        throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, 1);
        }
    }


    private void appendFields(StringBuffer statement) {
        int flowState = Field.flowState;
        if (fields.length == 0) {
            statement.append("");
        }
        else {
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) statement.append(selectKeywords[2]);
                statement.append(fields[i].getName());
                if (flowState != 0) break;
            }
            if (flowState != 0) {
                statement.append("");
            }
        }
    }


    private void appendTable(StringBuffer statement) {
        statement.append(selectKeywords[4]).append(table);
    }


    private void appendCriterion(StringBuffer statement) {
        if (criterion != null) {
            statement.append(selectKeywords[0]).append(criterion);
        }
    }


    private void appendOrderBy(StringBuffer statement) {
        if (order != null) {
            statement.append(selectKeywords[1]).append(order);
        }
    }

        private static char[] decodeToChars(String s) {
            char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 117); return chars;
        }private static String decodeToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 15 : i % 5 == 1 ? 13 : i % 5 == 2 ? 57 : i % 5 == 3 ? 127 : 117));
        } return new String(chars).intern();
    }
    private static final String[] selectKeywords = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
}
