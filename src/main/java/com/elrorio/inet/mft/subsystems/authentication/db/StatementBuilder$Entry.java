package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class StatementBuilder$Entry {

    public StatementBuilder$Entry(String regexp) {
        Assert.isValidString(regexp);
        this.regexp = regexp;
        this.positions = new ArrayList();
    }

    public String getRegexp() {
        return regexp;
    }

    public void addPosition(int position) {
        positions.add(new Integer(position));
    }

    public void setupStatement(PreparedStatement statement)
            throws SQLException {
        for (int i = 0, len = positions.size(); i < len; i++) {
            doSetup(statement, (Integer) positions.get(i));
            if (StatementBuilder$Entry.breakFlag != 0) {
                break;
            }
        }
    }

    public void reset() {
        positions.clear();
    }

    protected abstract void doSetup(PreparedStatement statement,
                                    int position) throws SQLException;

    protected final String regexp;
    protected final List positions;
    // Loop control flag; a non-zero value stops loops after their first pass.
    public static int breakFlag;
}
