package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Delete {

    private final String    table;
    private final Criterion criterion;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public Delete(String table, Criterion criterion) {
        Assert.isValidString(table);
        this.table = table;
        this.criterion = criterion;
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
        StringBuffer sb = new StringBuffer(strings[0]);
        appendTable(sb);
        appendCriterion(sb);
        return sb.toString();
    }

    private void addCriterion(PreparedStatement ps) throws SQLException {
        if (criterion != null) {
            criterion.addTo(ps, 1);
        }
    }

    private void appendTable(StringBuffer sb) {
        sb.append(strings[2]).append(table);
    }

    private void appendCriterion(StringBuffer sb) {
        if (criterion != null) {
            sb.append(strings[1]).append(criterion);
        }
    }

    private static char[] prepare(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 93;
        }
        return c;
    }

    // Reverses the XOR key applied to the string constants.
    private static String decode(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 93 : 21) : 55) : 77) : 83;
        }
        return new String(c).intern();
    }

}
