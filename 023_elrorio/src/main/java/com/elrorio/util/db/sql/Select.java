package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Select {

    private final String    table;
    private final Field[]   fields;
    private final Criterion criterion;
    private final Order     order;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public Select(String table, Field[] fields, Criterion criterion, Order order) {
        Assert.isValidString(table);
        this.table = table;
        Assert.notNull(fields);
        this.fields = fields;
        this.criterion = criterion;
        this.order = order;
    }

     public PreparedStatement createStatement(Connection c) throws Exception {
        PreparedStatement ps = c.prepareStatement(createClause());
        addCriterion(ps);
        return ps;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer sb = new StringBuffer(strings[4]);
        appendFields(sb);
        appendTable(sb);
        appendCriterion(sb);
        appendOrderBy(sb);
        return sb.toString();
    }

    private void addCriterion(PreparedStatement ps) throws SQLException {
        if (criterion != null) {
            criterion.addTo(ps, 1);
        }
    }

    private void appendFields(StringBuffer sb) {
        int state = Field.state;
        if (fields.length != 0) {
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    sb.append(strings[1]);
                }
                sb.append(fields[i].getName());
                if (state != 0) {
                    break;
                }
            }
            if (state == 0) {
                return;
            }
        }
        sb.append("");
    }

    private void appendTable(StringBuffer sb) {
        sb.append(strings[0]).append(table);
    }

    private void appendCriterion(StringBuffer sb) {
        if (criterion != null) {
            sb.append(strings[3]).append(criterion);
        }
    }

    private void appendOrderBy(StringBuffer sb) {
        if (order != null) {
            sb.append(strings[2]).append(order);
        }
    }

    private static char[] prepare(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 89;
        }
        return c;
    }

    // Reverses the XOR key applied to the string constants.
    private static String decode(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {

            c[i] ^= (i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 89 : 78) : 27) : 29) : 21;
        }
        return new String(c).intern();
    }
}
