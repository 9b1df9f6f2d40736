package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Update {

    private final String    table;
    private final Field[]   fields;
    private final Object[]  values;
    private final Criterion criterion;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public Update(String table, Field[] fields, Object[] values, Criterion criterion) {
        int state = Field.state;
        Assert.isValidString(table);
        this.table = table;
        Assert.greater(fields.length, 0L, strings[0]);
        this.fields = fields;
        Assert.greater(values.length, 0L, strings[0]);
        this.values = values;
        Assert.areEqual(this.fields.length, this.values.length, strings[0]);
        this.criterion = criterion;
        if (state != 0) {
            int eventState = AbstractEvent.state;
            eventState++;
            AbstractEvent.state = eventState;
        }
    }

     public PreparedStatement createStatement(Connection c) throws Exception {
        PreparedStatement ps = c.prepareStatement(createClause());
        addCriterion(ps, addValues(ps));
        return ps;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer sb = new StringBuffer(strings[1]);
        appendTable(sb);
        appendValues(sb);
        appendCriterion(sb);
        return sb.toString();
    }

    private int addValues(PreparedStatement ps) throws SQLException {
        int state = Field.state;
        int index = 0;
        while (index < values.length) {
            ps.setObject(index + 1, values[index], fields[index].getType());
            index++;
            if (state != 0) {
                break;
            }
        }
        return index + 1;
    }

    private void addCriterion(PreparedStatement ps, int start) throws SQLException {
        if (criterion != null) {
            criterion.addTo(ps, start);
        }
    }

    private void appendTable(StringBuffer sb) {
        sb.append(table);
    }

    private void appendValues(StringBuffer sb) {
        int state = Field.state;
        sb.append(strings[4]);
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(strings[3]);
            }
            sb.append(fields[i].getName()).append(strings[2]);
            if (state != 0) {
                break;
            }
        }
    }

    private void appendCriterion(StringBuffer sb) {
        if (criterion != null) {
            sb.append(strings[5]).append(criterion);
        }
    }

    private static char[] prepare(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 36;
        }
        return c;
    }

    // Reverses the XOR key applied to the string constants.
    private static String decode(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 36 : 101) : 58) : 104) : 24;
        }
        return new String(c).intern();
    }

}
