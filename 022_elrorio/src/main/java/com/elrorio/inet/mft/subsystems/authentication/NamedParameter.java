package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class NamedParameter {

    public final String name;
    public final List<Integer> positions;
    private static String[] strings;

    static {
        if (getStrings() != null) {
            setStrings(new String[4]);
        }
    }

    public NamedParameter(String name) {
        Assert.isValidString(name);
        this.name = name;
        positions = new LinkedList<Integer>();
    }

    public void addPosition(int pos) {
        positions.add(pos);
    }

    public void bind(PreparedStatement statement) throws SQLException {
        for (int i : positions) {
            bindValue(statement, i);
        }
    }

    public void clearPositions() {
        positions.clear();
    }

    protected abstract void bindValue(PreparedStatement statement, int i) throws SQLException;

    public static void setStrings(String[] strings) {
        NamedParameter.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
