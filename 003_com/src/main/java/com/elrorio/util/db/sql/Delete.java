package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Delete {

    private final String table;
    private final Criterion criterion;

    public Delete(String table, Criterion criterion) {
        Assert.isValidString(table);
        this.table = table;
        this.criterion = criterion;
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
        appendTable(buffer);
        appendCriterion(buffer);
        return buffer.toString();
    }

    private void addCriterion(PreparedStatement statement) throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, 1);
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(messages[0]).append(table);
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(messages[1]).append(criterion);
        }
    }

    private static final String messages[] = {
            unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars(""))
    };

    // Entries shorter than two chars get an extra XOR before decoding.
    private static char[] stringChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x1a;
        }
        return ac;
    }

    // Decodes a string table entry by XOR-ing each char with a rotating key.
    private static String unscramble(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? i % 5 == 1 ? '6' : i % 5 == 2 ? ')' : i % 5 == 3 ? '4' : '\032' : '#';
        }
        return new String(ac).intern();
    }
}
