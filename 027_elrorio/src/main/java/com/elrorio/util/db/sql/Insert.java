package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *
 * Insert (SQL).
 *
 */
public class Insert {

    private static final String[] clauses = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    private final String table;
    private final Field[] fields;
    private final Object[] values;

    public Insert(String table, Field[] fields, Object[] values) {
        Assert.isValidString(table);
        this.table = table;
        Assert.greater(fields.length, 0L, clauses[4]);
        this.fields = fields;
        Assert.greater(values.length, 0L, clauses[4]);
        this.values = values;
        Assert.areEqual(this.fields.length, this.values.length, clauses[5]);
    }

    public PreparedStatement createStatement(Connection connection) throws Exception {
        PreparedStatement statement = connection.prepareStatement(createClause());
        addValues(statement);
        return statement;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(clauses[3]);
        appendTable(buffer);
        appendFields(buffer);
        appendValues(buffer);
        return buffer.toString();
    }

    private void addValues(PreparedStatement statement) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i], fields[i].getType());
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(clauses[0]).append(table);
    }

    private void appendFields(StringBuffer buffer) {
        buffer.append(clauses[2]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(clauses[1]);
            }
            buffer.append(fields[i].getName());
        }
        buffer.append("");
    }

    private void appendValues(StringBuffer buffer) {
        buffer.append(clauses[6]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(clauses[1]);
            }
            buffer.append("");
        }
        buffer.append("");
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 32;
        }
        return b;
    }

    private static String decode(char[] b) {
        char[] b2 = b;
        for (int i = 0, l = b2.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    b2[i] ^= 68;
                    break;
                case 1:
                    b2[i] ^= 89;
                    break;
                case 2:
                    b2[i] ^= 23;
                    break;
                case 3:
                    b2[i] ^= 126;
                    break;
                default:
                    b2[i] ^= 32;
            }
        }
        return new String(b2).intern();
    }
}
