package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StringStatementParameter extends StatementParameter {
  public final String value;

  public StringStatementParameter(String name, String value) {
    super(name);
    Assert.notNull(value);
    this.value = value;
  }

  @Override
  protected void bindValue(PreparedStatement preparedStatement, int position) throws SQLException {
    preparedStatement.setString(position, value);
  }
}
