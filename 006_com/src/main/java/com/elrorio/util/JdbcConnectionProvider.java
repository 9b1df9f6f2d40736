/*
 * Opens JDBC connections through DriverManager from a stored URL and default credentials. The
 * no-argument getConnection passes the constructor's user and password to the two-argument form,
 * which falls back to a URL-only connection when either credential is blank. The log writer and
 * login timeout are only stored and returned here and are never handed to DriverManager. Close
 * does nothing, as no connection is kept in any field.
 */
package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public class JdbcConnectionProvider implements ConnectionProvider
{

  private final String url;
  private final String user;
  private final String password;
  private PrintWriter logWriter;
  private int loginTimeout;

  public JdbcConnectionProvider( String url, String user, String password )
  {
    Parameters.assertNotNull( url );
    this.url = url;
    Parameters.assertNotNull( user );
    this.user = user;
    Parameters.assertNotNull( password );
    this.password = password;
  }

  @Override
  public String getUrl()
  {
    return url;
  }

  @Override
  public Connection getConnection() throws SQLException
  {
    return getConnection( user, password );
  }

  @Override
  public Connection getConnection( String username, String password ) throws SQLException
  {
    // Both credentials must be non-blank to be sent to the driver; for example, user "sa" with an
    // empty password connects with the URL alone.
    if( !StringHelper.isNotBlank( username ) || !StringHelper.isNotBlank( password ) ) {
      return DriverManager.getConnection( url );
    }
    return DriverManager.getConnection( url, username, password );
  }

  @Override
  public void close()
  {
  }

  @Override
  public <T> T unwrap( Class<T> iface ) throws SQLException
  {
    throw new SQLException( unsupportedMessage );
  }

  @Override
  public boolean isWrapperFor( Class<?> iface ) throws SQLException
  {
    // Matches unwrap, which throws for every interface.
    return false;
  }

  @Override
  public PrintWriter getLogWriter() throws SQLException
  {
    return logWriter;
  }

  @Override
  public void setLogWriter( PrintWriter out ) throws SQLException
  {
    this.logWriter = out;
  }

  @Override
  public void setLoginTimeout( int seconds ) throws SQLException
  {
    // Only stored; neither getConnection method reads it.
    this.loginTimeout = seconds;
  }

  @Override
  public int getLoginTimeout() throws SQLException
  {
    return loginTimeout;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }

  private static final int[] MASK = { 23, 99, 36, 13, 71, 121, 107 };
  private static final String unsupportedMessage;

  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      chars[i] = ( char ) ( chars[i] ^ ( 36 ^ MASK[i % 7] ) );
      i++;
    } while( i < chars.length );
    unsupportedMessage = new String( chars ).intern();
  }

}
