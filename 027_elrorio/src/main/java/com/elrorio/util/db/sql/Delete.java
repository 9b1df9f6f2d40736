package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *
 * Delete (SQL).
 *
 */
public class Delete {

    private static final String[] clauses = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    private final String table;
    private final Criterion criterion;

    public Delete(String table, Criterion criterion) {
        Assert.isValidString(table);
        this.table = table;
        this.criterion = criterion;
    }

    public PreparedStatement createStatement(Connection connection) throws Exception {
        PreparedStatement statement = connection.prepareStatement(createClause());
        addCriterion(statement);
        return statement;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(clauses[1]);
        appendTable(buffer);
        appendCriterion(buffer);
        return buffer.toString();
    }

    private void addCriterion(PreparedStatement statement) throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, 1);
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(clauses[2]).append(table);
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(clauses[0]).append(criterion);
        }
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 109;
        }
        return b;
    }

    private static String decode(char[] b) {
        char[] b2 = b;
        for (int i = 0, l = b2.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    b2[i] ^= 6;
                    break;
                case 1:
                    b2[i] ^= 40;
                    break;
                case 2:
                    b2[i] ^= 88;
                    break;
                case 3:
                    b2[i] ^= 85;
                    break;
                default:
                    b2[i] ^= 109;
            }
        }
        return new String(b2).intern();
    }
}
