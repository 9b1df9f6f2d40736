package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *
 * Update (SQL).
 *
 */
public class Update {

    private static final String[] clauses = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    private final String table;
    private final Field[] fields;
    private final Object[] values;
    private final Criterion criterion;

    public Update(String table, Field[] fields, Object[] values, Criterion criterion) {
        Assert.isValidString(table);
        this.table = table;
        Assert.greater(fields.length, 0L, clauses[0]);
        this.fields = fields;
        Assert.greater(values.length, 0L, clauses[0]);
        this.values = values;
        Assert.areEqual(this.fields.length, this.values.length, clauses[0]);
        this.criterion = criterion;
    }

    public PreparedStatement createStatement(Connection connection) throws Exception {
        PreparedStatement ps = connection.prepareStatement(createClause());
        addCriterion(ps, addValues(ps));
        return ps;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(clauses[2]);
        appendTable(buffer);
        appendValues(buffer);
        appendCriterion(buffer);
        return buffer.toString();
    }

    /** Binds the values and returns the next free parameter index. */
    private int addValues(PreparedStatement statement) throws SQLException {
        int i;
        for (i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i], fields[i].getType());
        }
        return i + 1;
    }

    private void addCriterion(PreparedStatement statement, int offset) throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, offset);
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(table);
    }

    private void appendValues(StringBuffer buffer) {
        buffer.append(clauses[3]);
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buffer.append(clauses[4]);
            }
            buffer.append(fields[i].getName()).append(clauses[5]);
        }
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(clauses[1]).append(criterion);
        }
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 29;
        }
        return b;
    }

    private static String decode(char[] b) {
        char[] b2 = b;
        for (int i = 0, l = b2.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    b2[i] ^= 114;
                    break;
                case 1:
                    b2[i] ^= 117;
                    break;
                case 2:
                    b2[i] ^= 106;
                    break;
                case 3:
                    b2[i] ^= 100;
                    break;
                default:
                    b2[i] ^= 29;
            }
        }
        return new String(b2).intern();
    }

}
