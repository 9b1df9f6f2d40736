package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class NamedParameter {

    public final String name;
    public final List<Integer> indexes;

    private static int[] flags;

    static {
        if (getFlags() == null) {
            setFlags(new int[4]);
        }
    }

    public NamedParameter(String name) {
        Assert.isValidString(name);
        this.name = name;
        indexes = new LinkedList<Integer>();
    }

    public void addIndex(int index) {
        indexes.add(index);
    }

    public void bindAll(PreparedStatement stmt) throws SQLException {
        int[] flags = getFlags();
        for (int index : indexes) {
            bind(stmt, index);
            if (flags == null) {
                break;
            }
        }
    }

    public void clear() {
        indexes.clear();
    }

    protected abstract void bind(PreparedStatement stmt, int index) throws SQLException;

    public static void setFlags(int[] flags) {
        NamedParameter.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
