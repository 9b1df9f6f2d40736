package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StringParameter extends NamedParameter {

    public final String value;

    public StringParameter(String name, String value) {
        super(name);
        Assert.notNull(value);
        this.value = value;
    }

    @Override
    protected void bindValue(PreparedStatement statement, int position) throws SQLException {
        statement.setString(position, value);
    }
}
