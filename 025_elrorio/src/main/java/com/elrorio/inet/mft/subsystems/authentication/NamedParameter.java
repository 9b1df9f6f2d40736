package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class NamedParameter {

    private static String marker;

    static {
        if (getMarker() != null)
            setMarker("");
    }

    public final String name;
    public final List<Integer> indexes;

    public NamedParameter(String name) {
        Assert.isValidString(name);
        this.name = name;
        indexes = new LinkedList<>();
    }

    public void addIndex(int i) {
        indexes.add(i);
    }

    public void bind(PreparedStatement statement) throws SQLException {
        String currentMarker =
        	getMarker();

        for (Integer i :
             indexes) {
            bindValue(statement, i.intValue());
            if (currentMarker != null) {
                break;
            }
        }

    }

    public void clearIndexes() {
        indexes.clear();
    }

    protected abstract void bindValue(PreparedStatement statement, int param) throws SQLException;

	public static void setMarker(String marker) {
		NamedParameter.marker = marker;
	}

	public static String getMarker() {
		return marker;
	}

}
