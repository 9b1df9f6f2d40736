package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.sql.Criterion;
import com.elrorio.util.sql.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InCriterion implements Criterion {

    private final Field field;
    private final Object[] values;
    private final static String[] parts = new String[]{decode(prepareKey("")), decode(prepareKey(""))};

    public InCriterion(Field field, Object[] values) {
        Assert.notNull(field);
        this.field = field;

        Assert.notNull(values);
        this.values = values;
    }

    public int addTo(PreparedStatement preparedStatement, int position) throws SQLException {
        boolean active = TerminalCriterion.active;
        for (int i = 0; i < values.length; i++) {
            preparedStatement.setObject(position++, values[i], field.getType());
            if (active) {
                break;
            }
        }

        return position;
    }

    @Override
    public String toString() {
        boolean active = TerminalCriterion.active;
        StringBuffer buffer = new StringBuffer(field.getName());
        buffer.append(parts[0]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(parts[1]);
            }

            buffer.append("");
            if (active) {
                AbstractEvent.active = !AbstractEvent.active;
                break;
            }
        }

        buffer.append("");

        return buffer.toString();
    }

//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ PSEUDO CONSTANTS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private static char[] prepareKey(String key) {
        char[] cs = key.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 'J';
        }
        return cs;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 74;
                    break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }

}
