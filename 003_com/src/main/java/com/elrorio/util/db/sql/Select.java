package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Select {

    private final String table;
    private final Field fields[];
    private final Criterion criterion;
    private final Order order;

    public Select(String table, Field fields[], Criterion criterion, Order order) {
        Assert.isValidString(table);
        this.table = table;
        Assert.notNull(fields);
        this.fields = fields;
        this.criterion = criterion;
        this.order = order;
    }

    public PreparedStatement createStatement(Connection connection) throws Exception {
        PreparedStatement statement = connection.prepareStatement(createClause());
        addCriterion(statement);
        return statement;
    }


    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(messages[2]);
        appendFields(buffer);
        appendTable(buffer);
        appendCriterion(buffer);
        appendOrderBy(buffer);
        return buffer.toString();
    }

    private void addCriterion(PreparedStatement statement) throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, 1);
        }
    }

    private void appendFields(StringBuffer buffer) {
        int counter = Field.guardCounter;
        if (fields.length != 0) {
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    buffer.append(messages[1]);
                }
                buffer.append(fields[i].getName());
                if (counter != 0) {
                    break;
                }
            }

        } else {
            buffer.append("");
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(messages[0]).append(table);
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(messages[4]).append(criterion);
        }
    }

    private void appendOrderBy(StringBuffer buffer) {
        if (order != null) {
            buffer.append(messages[3]).append(order);
        }
    }

    private static final String messages[] = {
            unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars(""))
    };

    // Entries shorter than two chars get an extra XOR before decoding.
    private static char[] stringChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x23;
        }
        return ac;
    }

    // Decodes a string table entry by XOR-ing each char with a rotating key.
    private static String unscramble(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? i % 5 == 1 ? '\022' : i % 5 == 2 ? '|' : i % 5 == 3 ? 'y' : '#' : '\026';
        }
        return new String(ac).intern();
    }
}
