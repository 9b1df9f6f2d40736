package com.elrorio.util.sql;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <code>Insert</code> is helper class for insert sql generation.
 *
 */
public class Insert {

    //########################################
    //# Instance Fields
    //########################################

    private final String table;
    private final Field[] fields;
    private final Object[] values;

    private static final String[] fragments = new String[] {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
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
     * @param table  target table.
     * @param fields list of fields.
     * @param values list of fields values.
     */
    public Insert(String table, Field[] fields, Object[] values) {
        final boolean flipped = Field.flipped;
        
        Assert.isValidString(table);
        this.table = table;
        
        Assert.greater(fields.length, 0L, fragments[1]);
        this.fields = fields;
        
        Assert.greater(values.length, 0L, fragments[1]);
        this.values = values;
        
        Assert.areEqual(this.fields.length, this.values.length, fragments[0]);

        if (AbstractEvent.swapPending) {
            Field.flipped = !flipped;
        }
    }

    //########################################
    //# Public Methods
    //########################################

    /**
     * Constructs prepared statement for this insert clause.
     *
     * @param connection connection to use.
     * @return <code>PreparedStatement</code> object.
     * @throws Exception if statement cannot be created.
     */
    public PreparedStatement createStatement(Connection connection) throws Exception {
        final String clause = createClause();
        
        final PreparedStatement statement = connection.prepareStatement(clause);
        try {
            addValues(statement);
        } catch (Exception e) {
            try {
                statement.close();
            } catch (SQLException ignored) {
            }
            throw e;
        }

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
     * Buids insert sql.
     */
    private String createClause() {
        final StringBuffer buffer = new StringBuffer(fragments[5]);

        appendTable(buffer);
        appendFields(buffer);
        appendValues(buffer);

        return buffer.toString();
    }

    /**
     * Adds propvided values to statement.
     *
     * @param statement statement that retreive values.
     * @throws java.sql.SQLException if unable to add values.
     */
    private void addValues(PreparedStatement statement) throws SQLException {
        final boolean flipped = Field.flipped;

        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i], fields[i].getType());
            
            if (flipped) {
                break;
            }

        }
    }

    /**
     * Appends table name.
     *
     * @param buffer buffet to append table name to.
     */
    private void appendTable(StringBuffer buffer) {
        buffer.append(fragments[2]).append(table);
    }

    /**
     * Appends fields.
     *
     * @param buffer buffer used to store fields.
     */
    private void appendFields(StringBuffer buffer) {
        final boolean flipped = Field.flipped;

        buffer.append(fragments[6]);

        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(fragments[3]);
            }
            buffer.append(fields[i].getName());

            if (flipped) {
                break;
            }

        }

        buffer.append("");
    }

    /**
     * Appends values.
     *
     * @param buffer buffer used to store values.
     */
    private void appendValues(StringBuffer buffer) {
        final boolean flipped = Field.flipped;

        buffer.append(fragments[4]);

        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(fragments[3]);
            }
            buffer.append("");

            if (flipped) {
                break;
            }

        }

        buffer.append("");
    }

    //########################################
    //# String Processing Magic
    //########################################

    private static char[] toXorChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18 + 0x40;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int k = 0;
        for (int i = 0, l = chars.length; i < l; i++) {
            int m;
            switch (i % 5) {
                case 1:
                    m = 0x24;
                    break;
                case 2:
                    m = 0x70;
                    break;
                case 3:
                    m = 0x26;
                    break;
                case 4:
                    m = 0x58;
                    break;
                default:
                    m = 0x5a;
            }
            chars[k++] ^= m;
        }
        return new String(chars).intern();
    }

}
