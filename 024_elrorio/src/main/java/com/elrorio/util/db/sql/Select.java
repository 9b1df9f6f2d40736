package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Select {

    private final String table;
    private final Field[] fields;
    private final Criterion criterion;
    private final Order order;

    public Select(String table, Field[] fields, Criterion criterion, Order order) {
        Assert.isValidString(table);
        this.table = table;
        Assert.notNull(fields);
        this.fields = fields;
        this.criterion = criterion;
        this.order = order;
    }

    public PreparedStatement createStatement(Connection conn) throws Exception {
        PreparedStatement stmt = conn.prepareStatement(createClause());
        addCriterion(stmt);
        return stmt;
    }

    @Override
    public String toString() {
        return createClause();
    }

    private String createClause() {
        StringBuffer buffer = new StringBuffer(fragments[0]);
        appendFields(buffer);
        appendTable(buffer);
        appendCriterion(buffer);
        appendOrderBy(buffer);
        return buffer.toString();
    }

    private void addCriterion(PreparedStatement stmt) throws SQLException {
        if (criterion != null) {
            criterion.addTo(stmt, 1);
        }
    }

    private void appendFields(StringBuffer buffer) {
        if (fields.length == 0) {
            buffer.append("");

        } else {
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    buffer.append(fragments[1]);
                }
                buffer.append(fields[i].getName());
            }
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(fragments[2]).append(table);
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(fragments[3]).append(criterion);
        }
    }

    private void appendOrderBy(StringBuffer buffer) {
        if (order != null) {
            buffer.append(fragments[4]).append(order);
        }
    }

    private static final String[] fragments = {
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
    };

    private static char[] toCharsForDecode(String source) {
        char[] toReturn = source.toCharArray();
        if (toReturn.length < 2){
            toReturn[0] ^= (28%64);
        }
        return toReturn;
    }
    
    private static String decodeFragment(char[] fragment){
        char[] clone = fragment;
        for (int i=0; i<fragment.length; i++){
            char c = clone[i];
            switch(i%5){
                case 0:
                    c ^= 0x64;
                    break;
                case 1:
                    c ^= 0x48;
                    break;
                case 2:
                    c ^= 0x55;
                    break;
                case 3:
                    c ^= 0x24;
                    break;
                default:
                    c ^= 0x1c;
            }
            clone[i]=c;
        }
        String rv = new String(clone);
        return rv.intern();
    }
}
