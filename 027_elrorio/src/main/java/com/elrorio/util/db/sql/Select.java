package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *
 * Select (SQL).
 *
 */
public class Select {

    private static final String[] clauses = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    private final String table;
    private final Field[] fields;
    private final Criterion criterion;
    private final Order order;

    public Select(String table, Field[] fields, Criterion criterion, Order order) {
        Assert.isValidString(table);
        this.table = table;
        Assert.notNull(fields);
        this.fields = fields;
        this.criterion = criterion;
        this.order = order;
    }

    public PreparedStatement createStatement(Connection connection) throws Exception {
        PreparedStatement ps = connection.prepareStatement(createClause());
        addCriterion(ps);
        return ps;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(clauses[4]);
        appendFields(buffer);
        appendTable(buffer);
        appendCriterion(buffer);
        appendOrderBy(buffer);
        return buffer.toString();
    }

    private void addCriterion(PreparedStatement statement) throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, 1);
        }
    }

    private void appendFields(StringBuffer buffer) {
        if (fields.length == 0) {
            buffer.append("");
        } else {
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    buffer.append(clauses[3]);
                }
                buffer.append(fields[i].getName());
            }
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(clauses[0]).append(table);
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(clauses[1]).append(criterion);
        }
    }

    private void appendOrderBy(StringBuffer buffer) {
        if (order != null) {
            buffer.append(clauses[2]).append(order);
        }
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 97;
        }
        return b;
    }

    private static String decode(char[] b) {
        char[] b2 = b;
        for (int i = 0, l = b2.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    b2[i] ^= 17;
                    break;
                case 1:
                    b2[i] ^= 107;
                    break;
                case 2:
                    b2[i] ^= 66;
                    break;
                case 3:
                    b2[i] ^= 9;
                    break;
                default:
                    b2[i] ^= 97;
            }
        }
        return new String(b2).intern();
    }

}
