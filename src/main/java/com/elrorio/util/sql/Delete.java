package com.elrorio.util.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <code>Delete</code> is helper class for delete sql generation.
 *
 */
public class Delete {

    //########################################
    //# Instance Fields
    //########################################

    private final String table;
    private final Criterion criterion;

    private static final String[] fragments = new String[] {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
    };

    //########################################
    //# Constructors
    //########################################

    /**
     * Generic constructor.
     *
     * @param table     target table.
     * @param criterion row selection criterion.
     */
    public Delete(String table, Criterion criterion) {
        Assert.isValidString(table);
        this.table = table;
        
        this.criterion = criterion;
    }

    //########################################
    //# Public Methods
    //########################################

    /**
     * Constructs prepared statement for this delete clause.
     *
     * @param connection connection to use.
     * @return <code>PreparedStatement</code> object.
     * @throws Exception if statement cannot be created.
     */
    public PreparedStatement createStatement(Connection connection) throws Exception {
        final String clause = createClause();
        
        final PreparedStatement statement = connection.prepareStatement(clause);
        addCriterion(statement);

        return statement;
    }

    /**
     * Generates <code>String</code> representation or this statement.
     *
     * @return <code>String</code> representation or this statement.
     */
    @Override
    public String toString() {
        return createClause();
    }

    //########################################
    //# Private Methods
    //########################################

    /**
     * Builds delete sql.
     */
    private String createClause() {
        final StringBuffer buffer = new StringBuffer(fragments[0]);

        appendTable(buffer);
        appendCriterion(buffer);

        return buffer.toString();
    }

    /**
     * Adds criterion parameters.
     *
     * @param statement statement that retreive parameters.
     * @throws java.sql.SQLException if unable to add parameters.
     */
    private void addCriterion(PreparedStatement statement) throws SQLException {
        if (criterion != null) {
            criterion.addTo(statement, 1);
        }
    }

    /**
     * Appends table name.
     *
     * @param buffer buffer to append table name to.
     */
    private void appendTable(StringBuffer buffer) {
        buffer.append(fragments[1]).append(table);
    }

    /**
     * Appends criterion.
     *
     * @param buffer buffer used to store criterion.
     */
    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(fragments[2]).append(criterion);
        }
    }

    //########################################
    //# String Processing Magic
    //########################################

    private static char[] toXorChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50 + 0x20;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int k = 0;
        for (int i = 0, l = chars.length; i < l; i++) {
            int m;
            switch (i % 5) {
                case 1:
                    m = 0x18;
                    break;
                case 2:
                    m = 0x39;
                    break;
                case 3:
                    m = 0x5c;
                    break;
                case 4:
                    m = 0x70;
                    break;
                default:
                    m = 0x56;
            }
            chars[k++] ^= m;
        }
        return new String(chars).intern();
    }

}
