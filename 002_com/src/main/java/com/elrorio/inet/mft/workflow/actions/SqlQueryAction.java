/*
 * Runs one SQL statement over JDBC in a single manual transaction and reports how many rows it
 * affected. execute opens a DriverManager connection with the stored URL and credentials, turns
 * auto-commit off, runs executeUpdate and commits. On SQLException it rolls back and rethrows, and
 * the connection is closed in finally either way.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SqlQueryAction extends AbstractAction {

  private static final String DESCRIPTION = "Executes a database SQL query.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor("JdbcUrl", true),
      new PropertyDescriptor("Username", true),
      new PropertyDescriptor("Password", true, new PasswordField()),
      new PropertyDescriptor("Query", true, new MemoField()),
      LOG_ACTION_DESCRIPTOR
  };

  private String jdbcUrl;
  private String userName;
  private String password;
  private String query;

  /**
   * @{@inheritDoc}
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  /**
   * @{@inheritDoc}
   */
  public String getDescription() {
    return DESCRIPTION;
  }

  public String getJdbcUrl() {
    return jdbcUrl;
  }

  public void setJdbcUrl(String jdbcUrl) {
    Assert.isValidString(jdbcUrl);
    this.jdbcUrl = jdbcUrl;
  }

  public String getUsername() {
    return userName;
  }

  public void setUsername(String userName) {
    Assert.isValidString(userName);
    this.userName = userName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    Assert.isValidString(password);
    this.password = password;
  }

  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    Assert.isValidString(query);
    this.query = query;
  }

  /**
   * @{@inheritDoc}
   */
  protected void execute() throws Exception {
    Connection connection = DriverManager.getConnection(jdbcUrl, userName, password);
    // With auto-commit off, the update becomes visible only at the commit, and the rollback below
    // can undo it.
    connection.setAutoCommit(false);
    try {
      // executeUpdate returns the affected row count, and 0 for statements that return nothing,
      // such as DDL.
      int executeUpdate = connection.createStatement().executeUpdate(query);
      connection.commit();
      // A count above 1 gives "rows" and anything else gives "row"; for example, 5 gives "5 rows",
      // while 1 and 0 give "1 row" and "0 row".
      resultMessage = new StringBuffer().append(executeUpdate)
          .append(executeUpdate > 1 ? " rows" : " row")
          .append(" affected by the last command.")
          .toString();
    } catch (SQLException e) {
      // Only SQLException triggers the rollback; other exceptions skip it but still reach the
      // close in finally.
      connection.rollback();
      throw e;
    } finally {
      connection.close();
    }
  }
}
