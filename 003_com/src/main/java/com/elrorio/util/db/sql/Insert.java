package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Insert {

    private final String table;
    private final Field[] fields;
    private final Object[] values;

    public Insert(String table, Field[] fields, Object[] values) {
        int counter = Field.guardCounter;
        Assert.isValidString(table);
        this.table = table;
        Assert.greater(fields.length, 0L, messages[3]);
        this.fields = fields;
        Assert.greater(values.length, 0L, messages[3]);
        this.values = values;
        Assert.areEqual(this.fields.length, this.values.length, messages[4]);
        if (AbstractEvent.guardFlag) {
            counter++;
            Field.guardCounter = counter;
        }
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
        StringBuffer buffer = new StringBuffer(messages[2]);
        appendTable(buffer);
        appendFields(buffer);
        appendValues(buffer);
        return buffer.toString();
    }

    private void addValues(PreparedStatement statement) throws SQLException {
        int counter = Field.guardCounter;
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i], fields[i].getType());
            if (counter != 0) {
                break;
            }
        }

    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(messages[6]).append(table);
    }

    private void appendFields(StringBuffer buffer) {
        int counter = Field.guardCounter;
        buffer.append(messages[5]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(messages[0]);
            }
            buffer.append(fields[i].getName());
            if (counter != 0) {
                break;
            }
        }

        buffer.append("");
    }

    private void appendValues(StringBuffer buffer) {
        int counter = Field.guardCounter;
        buffer.append(messages[1]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(messages[0]);
            }
            buffer.append("");
            if (counter != 0) {
                break;
            }
        }

        buffer.append("");
    }

    private static final String messages[] = {
            unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars(""))
    };

    // Entries shorter than two chars get an extra XOR before decoding.
    private static char[] stringChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x47;
        }
        return ac;
    }

    // Decodes a string table entry by XOR-ing each char with a rotating key.
    private static String unscramble(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? i % 5 == 1 ? '1' : i % 5 == 2 ? '`' : i % 5 == 3 ? '\006' : 'G' : ',';
        }
        return new String(ac).intern();
    }
}
