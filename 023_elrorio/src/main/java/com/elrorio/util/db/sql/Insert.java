package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Insert {

    private final String  table;
    private final Field[] fields;
    private final Object[] values;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public Insert(String table, Field[] fields, Object[] values) {
        int state = Field.state;
        Assert.isValidString(table);
        this.table = table;
        Assert.greater(fields.length, 0L, strings[1]);
        this.fields = fields;
        Assert.greater(values.length, 0L, strings[1]);
        this.values = values;
        Assert.areEqual(this.fields.length, this.values.length, strings[0]);
        if (AbstractEvent.state != 0) {
            state++;
            Field.state = state;
        }
    }

     public PreparedStatement createStatement(Connection c) throws Exception {
        PreparedStatement ps = c.prepareStatement(createClause());
        addValues(ps);
        return ps;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer sb = new StringBuffer(strings[5]);
        appendTable(sb);
        appendFields(sb);
        appendValues(sb);
        return sb.toString();
    }

    private void addValues(PreparedStatement ps) throws SQLException {
        int state = Field.state;
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i], fields[i].getType());
            if (state != 0) {
                break;
            }
        }
    }

    private void appendTable(StringBuffer sb) {
        sb.append(strings[2]).append(table);
    }

    private void appendFields(StringBuffer sb) {
        int state = Field.state;
        sb.append(strings[6]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(strings[3]);
            }
            sb.append(fields[i].getName());
            if (state != 0) {
                break;
            }
        }
        sb.append("");
    }

    private void appendValues(StringBuffer sb) {
        int state = Field.state;
        sb.append(strings[4]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(strings[3]);
            }
            sb.append("");
            if (state != 0) {
                break;
            }
        }
        sb.append("");
    }

    private static char[] prepare(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 108;
        }
        return c;
    }

    // Reverses the XOR key applied to the string constants.
    private static String decode(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 108 : 56) : 48) : 68) : 53;
        }
        return new String(c).intern();
    }
    
}
