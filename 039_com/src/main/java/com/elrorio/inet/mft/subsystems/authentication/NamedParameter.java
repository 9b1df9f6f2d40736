package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class NamedParameter {

    public final String name;
    public final List<Integer> positions;
    private static int[] state;

    static {
        if (getState() != null) {
            setState(new int[1]);
        }
    }

    public NamedParameter(String name) {
        Assert.isValidString(name);
        this.name = name;
        this.positions = new LinkedList<Integer>();
    }

    public void addPosition(int position) {
        positions.add(position);
    }

    public void bind(PreparedStatement statement) throws SQLException {
        int[] currentState = getState();
        for (int position : positions) {
            bindValue(statement, position);
            if (currentState != null) {
                break;
            }
        }
    }

    public void clearPositions() {
        positions.clear();
    }

    protected abstract void bindValue(PreparedStatement statement, int position) throws SQLException;

    public static void setState(int[] state) {
        NamedParameter.state = state;
    }

    public static int[] getState() {
        return state;
    }
}
