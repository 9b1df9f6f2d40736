package com.elrorio.util.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <code>Select</code> is helper class for select sql generation.
 *
 */
public class Select {

    //########################################
    //# Instance Fields
    //########################################

    private final String table;
    private final Field[] fields;
    private final Criterion criterion;
    private final Order order;

    private static final String[] fragments = new String[] {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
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
     * @param fields    fields to retrieve.
     * @param criterion row selection criterion.
     * @param order     order to use.
     */
    public Select(String table, Field[] fields, Criterion criterion, Order order) {
        Assert.isValidString(table);
        this.table = table;
        
        Assert.notNull(fields);
        this.fields = fields;
        
        this.criterion = criterion;
        
        this.order = order;
    }

    //########################################
    //# Public Methods
    //########################################

    /**
     * Constructs prepared statement for this select clause.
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
     * Builds select sql.
     */
    private String createClause() {
        final StringBuffer buffer = new StringBuffer(fragments[2]);

        appendFields(buffer);
        appendTable(buffer);
        appendCriterion(buffer);
        appendOrderBy(buffer);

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
     * Appends field names.
     *
     * @param buffer buffer for names.
     */
    private void appendFields(StringBuffer buffer) {
        final boolean flipped = Field.flipped;
        
        if (fields.length == 0) {
            buffer.append("");
        } else {
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    buffer.append(fragments[1]);
                }
                buffer.append(fields[i].getName());
                
                if (flipped) {
                    break;
                }

            }

        }
    }

    /**
     * Appends table name.
     *
     * @param buffer buffet to append table name to.
     */
    private void appendTable(StringBuffer buffer) {
        buffer.append(fragments[4]).append(table);
    }

    /**
     * Appends criterion.
     *
     * @param buffer buffer used to store criterion.
     */
    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(fragments[3]).append(criterion);
        }
    }

    /**
     * Appends order-by clause.
     *
     * @param buffer buffer used to store order by clause.
     */
    private void appendOrderBy(StringBuffer buffer) {
        if (order != null) {
            buffer.append(fragments[0]).append(order);
        }
    }

    //########################################
    //# String Processing Magic
    //########################################

    private static char[] toXorChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e + 0x0;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int k = 0;
        for (int i = 0, l = chars.length; i < l; i++) {
            int m;
            switch (i % 5) {
                case 1:
                    m = 0x66;
                    break;
                case 2:
                    m = 0x3f;
                    break;
                case 3:
                    m = 0x6c;
                    break;
                case 4:
                    m = 0x4e;
                    break;
                default:
                    m = 0x2d;
            }
            chars[k++] ^= m;
        }
        return new String(chars).intern();
    }

}
