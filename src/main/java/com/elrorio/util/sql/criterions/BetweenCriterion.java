package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.sql.Criterion;
import com.elrorio.util.sql.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BetweenCriterion implements Criterion {

    private final Field field;
    private final Object lowerBound;
    private final Object upperBound;
    private final static String operator = decode(prepareKey(""));

    public BetweenCriterion(Field field, Object lowerBound, Object upperBound) {
        boolean active = TerminalCriterion.active;
        Assert.notNull(field);
        this.field = field;

        Assert.notNull(lowerBound);
        this.lowerBound = lowerBound;

        Assert.notNull(upperBound);
        this.upperBound = upperBound;

        if (AbstractEvent.active) {
            TerminalCriterion.active = !active;
        }
    }

    public int addTo(PreparedStatement preparedStatement, int position) throws SQLException{
        preparedStatement.setObject(position++, lowerBound);
        preparedStatement.setObject(position++, upperBound);

        return position;
    }

    @Override
    public String toString() {
        return field.getName() + operator;
    }

//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ PSEUDO CONSTANTS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private static char[] prepareKey(String key) {
        char[] cs = key.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 3;
        }
        return cs;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 3;
                    break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }

}
