package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Insert {

    private final String table;
    private final Field[] fields;
    private final Object[] values;

    public Insert(String table, Field[] fields, Object[] values) {
        Assert.isValidString(table);
        this.table = table;

        Assert.greater(fields.length, 0L, fragments[4]);
        this.fields = fields;

        Assert.greater(values.length, 0L, fragments[4]);
        this.values = values;

        Assert.areEqual(this.fields.length, this.values.length, fragments[5]);
    }

    public PreparedStatement createStatement(Connection conn) throws Exception {
        PreparedStatement stmt = conn.prepareStatement(createClause());
        addValues(stmt);
        return stmt;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(fragments[1]);
        appendTable(buffer);
        appendFields(buffer);
        appendValues(buffer);
        return buffer.toString();
    }

    private void addValues(PreparedStatement stmt) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            stmt.setObject(i + 1, values[i], fields[i].getType());
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(fragments[0]).append(table);
    }

    private void appendFields(StringBuffer buffer) {
        buffer.append(fragments[3]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(fragments[2]);
            }
            buffer.append(fields[i].getName());
        }
        buffer.append("");
    }

    private void appendValues(StringBuffer buffer) {
        buffer.append(fragments[6]);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                buffer.append(fragments[2]);
            }
            buffer.append("");
        }
        buffer.append("");
    }

   private static final String[] fragments = {
       decodeFragment(toCharsForDecode("")),
       decodeFragment(toCharsForDecode("")),
       decodeFragment(toCharsForDecode("")),
       decodeFragment(toCharsForDecode("")),
       decodeFragment(toCharsForDecode("")),
       decodeFragment(toCharsForDecode("")),
       decodeFragment(toCharsForDecode("")),
    };

    private static char[] toCharsForDecode(String source) {
        char[] toReturn = source.toCharArray();
        if (toReturn.length < 2){
            toReturn[0] ^= 0x34;
        }
        return toReturn;
    }
    
    private static String decodeFragment(char[] fragment){
        char[] clone = fragment;
        for (int i=0; i<fragment.length; i++){
            char c = clone[i];
            switch(i%5){
                case 0:
                    c ^= 0x21;
                    break;
                case 1:
                    c ^= 0x74;
                    break;
                case 2:
                    c ^= 0x1b;
                    break;
                case 3:
                    c ^= 0x63;
                    break;
                default:
                    c ^= 0x34;
            }
            clone[i]=c;
        }
        String rv = new String(clone);
        return rv.intern();
    }
}
