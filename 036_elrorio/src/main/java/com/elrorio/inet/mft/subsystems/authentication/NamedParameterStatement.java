package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.JdbcUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedParameterStatement {
  private final Map<String, StatementParameter> parameters;

  public NamedParameterStatement(StatementParameter... parameters) {
    this.parameters = new HashMap<String, StatementParameter>();
    for (StatementParameter parameter : parameters) {
      this.parameters.put(parameter.name, parameter);
    }
  }

  public PreparedStatement prepare(Connection connection, String statement) throws SQLException {
    PreparedStatement preparedStatement = connection.prepareStatement(toPositionalSql(statement));
    try {
      bindAll(preparedStatement);
    } catch (SQLException e) {
      JdbcUtils.closeQuietly(preparedStatement);
      throw e;
    }
    return preparedStatement;
  }

  public CallableStatement prepareCall(Connection connection, String statement) throws SQLException {
    CallableStatement callableStatement = connection.prepareCall(toPositionalSql(statement));
    bindAll(callableStatement);
    return callableStatement;
  }

  private String toPositionalSql(String statement) {
    clearPositions();
    String pattern = buildParameterPattern();
    bindPositions(pattern, statement);
    statement = statement.replaceAll(pattern, "?");
    return statement;
  }

  private void clearPositions() {
    for (StatementParameter parameter : parameters.values()) {
      parameter.clear();
    }
  }

  private String buildParameterPattern() {
    StringBuilder pattern = new StringBuilder("(");
    int index = 0;

    for (StatementParameter parameter : parameters.values()) {
      if (index++ > 0) {
        pattern.append("|");
      }

      pattern.append(parameter.name);
    }
    pattern.append(")");
    return pattern.toString();
  }

  private void bindPositions(String pattern, String statement) {
    int count = 0;

    Matcher matcher = Pattern.compile(pattern).matcher(statement);
    while (matcher.find()) {
      String group = matcher.group(1);
      ++count;
      StatementParameter statementParameter = parameters.get(group);
      if (statementParameter != null) {
        statementParameter.addPosition(count);
      }
    }
  }

  private void bindAll(PreparedStatement statement) throws SQLException {
    for (StatementParameter statementParameter : parameters.values()) {
      statementParameter.bind(statement);
    }
  }
}
