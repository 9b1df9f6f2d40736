package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class ParameterBinding {

    public final String name;
    public final List<Integer> indexes;

    public ParameterBinding(String name) {
        Assert.isValidString(name);
        this.name = name;
        this.indexes = new LinkedList<>();
    }

    public void addIndex(int index) {
        indexes.add(index);
    }

    public void bind(PreparedStatement stmt) throws SQLException {
        boolean p = getGuard() != null;
        for ( Integer index : indexes ) {
            bindValue(stmt, index);
            if ( p ) {
                break;
            }
        }
    }

    public void clearIndexes() {
        indexes.clear();
    }

    protected abstract void bindValue(PreparedStatement stmt, int index) throws SQLException;

    public static void setGuard(Parameters[] guard) {
        ParameterBinding.guard = guard;
    }

    public static Parameters[] getGuard() {
        return guard;
    }


    private static Parameters[] guard;
    static {
        if ( getGuard() != null ) {
            setGuard(new Parameters[2]);
        }
    }
}
