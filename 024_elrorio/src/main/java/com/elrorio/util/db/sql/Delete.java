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
        StringBuffer buffer = new StringBuffer(fragments[1]);
        appendTable(buffer);
        appendCriterion(buffer);
        return buffer.toString();
    }

    private void addCriterion(PreparedStatement stmt) throws SQLException {
        if (criterion != null) {
            criterion.addTo(stmt, 1);
        }
    }

    private void appendTable(StringBuffer buffer) {
        buffer.append(fragments[0]).append(table);
    }

    private void appendCriterion(StringBuffer buffer) {
        if (criterion != null) {
            buffer.append(fragments[2]).append(criterion);
        }
    }

    private static final String[] fragments = {
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
    };

    private static char[] toCharsForDecode(String source) {
        char[] toReturn = source.toCharArray();
        if (toReturn.length < 2){
            toReturn[0] ^= 0x2a;
        }
        return toReturn;
    }
    
    private static String decodeFragment(char[] fragment){
        char[] clone = fragment;
        for (int i=0; i<fragment.length; i++){
            char c = clone[i];
            switch(i%5){
                case 0:
                    c ^= 0x3c;
                    break;
                case 1:
                    c ^= 0x67;
                    break;
                case 2:
                    c ^= 0x5;
                    break;
                case 3:
                    c ^= 0x17;
                    break;
                default:
                    c ^= 0x2a;
            }
            clone[i]=c;
        }
        String rv = new String(clone);
        return rv.intern();
    }
}
