package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StringSqlParameter extends SqlStatementTemplate {
    private final String bindPassword;

    public StringSqlParameter(String sql, String bindPassword) {
        super(sql);
        Assert.notNull(bindPassword);
        this.bindPassword = bindPassword;
    }

    public String getBindPassword() {
        return this.bindPassword;
    }

    @Override
    protected void bindParameter(PreparedStatement statement, int parameterIndex) throws SQLException {
        statement.setString(parameterIndex, this.bindPassword);
    }
}
