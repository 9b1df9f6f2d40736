package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class ParameterBinding {

    public final String name;
    public final List<Integer> positions;

    public ParameterBinding(String name) {
        Assert.isValidString(name);
        this.name = name;
        positions = new LinkedList<>();
    }

    public void addPosition(int position) {
        positions.add(position);
    }

    public void bind(PreparedStatement preparedStatement) throws SQLException {
        Parameters[] flags = getParameters();

        for (Integer position : positions) {
            bindValue(preparedStatement, position);
            if (flags == null) {
                break;
            }
        }

    }

    public void clearPositions() {
        positions.clear();
    }

    protected abstract void bindValue(PreparedStatement statement, int index) throws SQLException;

    public static void setParameters(Parameters[] parameters) {
        ParameterBinding.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;

    static {
        if (getParameters() == null) {
            setParameters(new Parameters[3]);
        }

    }

}
