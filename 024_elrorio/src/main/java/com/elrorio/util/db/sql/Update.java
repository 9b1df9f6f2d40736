package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Update {

    private final String table;
    private final Field[] fields;
    private final Object[] values;
    private final Criterion criterion;

    public Update(String table, Field[] fields, Object[] values, Criterion criterion) {
        Assert.isValidString(table);
        this.table = table;

        Assert.greater(fields.length, 0L, fragments[3]);
        this.fields = fields;

        Assert.greater(values.length, 0L, fragments[3]);
        this.values = values;

        Assert.areEqual(this.fields.length, this.values.length, fragments[3]);

        this.criterion = criterion;
    }

    public PreparedStatement createStatement(Connection conn) throws Exception {
        PreparedStatement stmt = conn.prepareStatement(createClause());
        addCriterion(stmt, addValues(stmt));
        return stmt;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(fragments[5]);
        appendTable(buffer);
        appendValues(buffer);
        appendCriterion(buffer);
        return buffer.toString();
    }

    // Returns the next free parameter index after the values.
    private int addValues(PreparedStatement stmt) throws SQLException {
        int count = 0;
        for (; count < values.length; count++) {
            stmt.setObject(count + 1, values[count], fields[count].getType());
        }
        return count + 1;
    }

    private void addCriterion(PreparedStatement stmt, int valueCount) throws SQLException {
        if (criterion != null) {
            criterion.addTo(stmt, valueCount);
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(table);
    }

    private void appendValues(StringBuffer buffer) {
        buffer.append(fragments[1]);
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buffer.append(fragments[0]);
            }
            buffer.append(fields[i].getName())
                .append(fragments[2]);
        }
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(fragments[4]).append(criterion);
        }
    }

    private static final String[] fragments = {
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
            toReturn[0] ^= 0x7a;
        }
        return toReturn;
    }
    
    private static String decodeFragment(char[] fragment){
        char[] clone = fragment;
        for (int i=0; i<fragment.length; i++){
            char c = clone[i];
            switch(i%5){
                case 0:
                    c ^= 0x2;
                    break;
                case 1:
                    c ^= 0x52;
                    break;
                case 2:
                    c ^= 0x57;
                    break;
                case 3:
                    c ^= 0x4f;
                    break;
                default:
                    c ^= 0x7a;
            }
            clone[i]=c;
        }
        String rv = new String(clone);
        return rv.intern();
    }
}
