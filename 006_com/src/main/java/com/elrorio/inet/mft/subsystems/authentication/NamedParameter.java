package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class NamedParameter {

    public final String name;
    public final List<Integer> positions;

    public NamedParameter(String name) {
        Assert.isValidString(name);
        this.name = name;
        positions = new LinkedList<>();
    }

    public void addPosition(int position) {
        positions.add(position);
    }

    public void bind(PreparedStatement statement) throws SQLException {
        for (Integer position : positions) {
            bindValue(statement, position);
            if (!shouldBind()) break;
        }
    }

    public void clearPositions() {
        positions.clear();
    }

    protected abstract void bindValue(PreparedStatement statement, int position) throws SQLException;

    public static void setSkipBinding(boolean skipBinding) {
        NamedParameter.skipBinding = skipBinding;
    }

    public static boolean isSkipBinding() {
        return skipBinding;
    }

    public static boolean shouldBind() {
        return !isSkipBinding();
    }

    private static boolean skipBinding;

    static {
        if (isSkipBinding()) {
            setSkipBinding(true);
        }
    }
}
