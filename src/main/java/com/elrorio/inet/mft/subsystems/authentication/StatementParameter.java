package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class StatementParameter {
  public final String               name;
  public final List<Integer>        positions;

  public StatementParameter(String name) {
    Assert.isValidString(name);
    this.name = name;
    positions = new LinkedList<Integer>();
  }

  public void addPosition(int position) {
    positions.add(position);
  }

  public void bind(PreparedStatement preparedStatement) throws SQLException {
    for (Integer position : positions) {
      bindValue(preparedStatement, position);
    }
  }

  public void clear() {
    positions.clear();
  }

  protected abstract void bindValue(PreparedStatement preparedStatement, int position) throws SQLException;

}
