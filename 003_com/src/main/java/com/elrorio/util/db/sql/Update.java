package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Update {

    private final String table;
    private final Field fields[];
    private final Object values[];
    private final Criterion criterion;

    public Update(String table, Field fields[], Object values[], Criterion criterion) {
        int counter = Field.guardCounter;
        Assert.isValidString(table);
        this.table = table;
        Assert.greater(fields.length, 0L, messages[5]);
        this.fields = fields;
        Assert.greater(values.length, 0L, messages[5]);
        this.values = values;
        Assert.areEqual(this.fields.length, this.values.length, messages[5]);
        this.criterion = criterion;
        if (counter != 0) {
            AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
        }
    }

    public PreparedStatement createStatement(Connection connection) throws Exception {
        PreparedStatement statement = connection.prepareStatement(createClause());
        addCriterion(statement, addValues(statement));
        return statement;
    }


    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(messages[0]);
        appendTable(buffer);
        appendValues(buffer);
        appendCriterion(buffer);
        return buffer.toString();
    }

    // Returns the next free parameter index after the bound values.
    private int addValues(PreparedStatement statement) throws SQLException {
        int counter = Field.guardCounter;
        int i = 0;
        while (i < values.length) {
            statement.setObject(i + 1, values[i], fields[i].getType());
            i++;
            if (counter != 0) {
                break;
            }
        }

        return i + 1;
    }

    private void addCriterion(PreparedStatement statement, int position) throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, position);
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(table);
    }

    private void appendValues(StringBuffer buffer) {
        int counter = Field.guardCounter;
        buffer.append(messages[3]);
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buffer.append(messages[2]);
            }
            buffer.append(fields[i].getName()).append(messages[1]);
            if (counter != 0) {
                break;
            }
        }

    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(messages[4]).append(criterion);
        }
    }

    private static final String messages[] = {
            unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars(""))
    };

    // Entries shorter than two chars get an extra XOR before decoding.
    private static char[] stringChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x68;
        }
        return ac;
    }

    // Decodes a string table entry by XOR-ing each char with a rotating key.
    private static String unscramble(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? i % 5 == 1 ? ')' : i % 5 == 2 ? '@' : i % 5 == 3 ? '\031' : 'h' : 'w';
        }
        return new String(ac).intern();
    }
}
