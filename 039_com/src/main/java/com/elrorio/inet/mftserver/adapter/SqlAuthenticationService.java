/*
 * Authenticates password credentials by running a configured SQL query or callable statement
 * against a DataSource, and a login succeeds when the statement returns at least one row.
 * authenticate checks the credentials type and opens a connection. prepareStatement then binds the
 * username and the password, first hashed by the optional Hasher, as named parameters before the
 * statement executes. All JDBC resources are closed in a finally block, and any failure, including
 * rejected credentials, is passed through OperationException.wrap.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.authentication.NamedParameterStatement;
import com.elrorio.inet.mft.subsystems.authentication.NamedQueryParameter;
import com.elrorio.inet.mft.subsystems.authentication.ParameterBinding;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.administrator.StatementType;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Closer;
import com.elrorio.util.Parameters;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

public class SqlAuthenticationService implements AuthenticationService {

  private static final String secondString;
  private static final String firstString;
  private final DataSource dataSource;
  private final String sql;
  private final StatementType statementType;
  private final Hasher hasher;
  /**
   * Filled once in the static block. Entries 2 and 3 are the names under which the password and
   * the username are bound in prepareStatement, and entries 0 and 1 are copied into firstString
   * and secondString.
   */
  private static final String[] strings;

  static {
    // Two packed parts yield the four entries asked for by the count argument. The array must be
    // assigned before the two fields below read from it.
    strings = decodeStrings(new String[] {"", ""}, new char[] {'\f', '\f'}, new int[] {124, 25},
            new int[] {109, 80, 48, 5, 115, 117, 42}, 4);
    secondString = strings[1];
    firstString = strings[0];
  }

  /**
   * dataSource, sql and statementType are required and null-checked here. hasher may be null, and
   * then passwords are bound unchanged.
   */
  public SqlAuthenticationService(DataSource dataSource, String sql, StatementType statementType, Hasher hasher) {
    Parameters.assertNotNull(dataSource);
    this.dataSource = dataSource;

    Parameters.assertNotNull(sql);
    this.sql = sql;

    Parameters.assertNotNull(statementType);
    this.statementType = statementType;

    this.hasher = hasher;
  }

  @Override
  public AuthenticationResult authenticate(AuthenticationCredentials credentials)
          throws AuthenticationService.OperationException {
    checkCredentialsType(credentials);

    boolean active = SqlAuthenticationServiceFactory.isActive();
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    AuthenticationResult result;
    try {
      PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;

      connection = openConnection();
      preparedStatement = prepareStatement(connection, passwordCredentials.username, passwordCredentials.password);
      // Only whether a first row exists matters, and its columns are never read, so any returned
      // row counts as a successful login.
      resultSet = preparedStatement.executeQuery();
      if (!resultSet.next()) {
        throw new InvalidCredentialsException(credentials);
      }

      // The result carries the username as supplied in the credentials, not a value taken from the
      // row.
      result = new AuthenticationResult(passwordCredentials.username);
    } catch (Exception e) {
      // The InvalidCredentialsException thrown above is caught here as well, so it also leaves
      // through wrap.
      throw OperationException.wrap(e);
    } finally {
      // Any resource not reached before an exception is still null here. The three are passed in
      // reverse order of opening.
      Closer.close(resultSet, preparedStatement, connection);
    }
    // Reached only on success, since every failure in the try block is rethrown from the catch.
    if (!active) {
      Parameters.setActive(Parameters.isInactive());
    }
    return result;
  }

  private Connection openConnection() throws Exception {
    return dataSource.getConnection();
  }

  private PreparedStatement prepareStatement(Connection connection, String username, String password) throws Exception {
    // Hashing happens before binding, so when a hasher is configured the SQL receives the hash,
    // not the plain password.
    password = hashPassword(username, password);

    NamedParameterStatement statement = new NamedParameterStatement(
      new ParameterBinding[] {
        new NamedQueryParameter(strings[3], username),
        new NamedQueryParameter(strings[2], password)
      }
    );
    // QUERY gives a plain prepared statement, and every other StatementType is prepared as a call.
    if (statementType == StatementType.QUERY) {
      return statement.prepare(connection, sql);
    }
    return statement.prepareCall(connection, sql);
  }

  private String hashPassword(String username, String password) {
    if (hasher != null) {
      password = hasher.createHash(username, password);
    }
    return password;
  }

  private void checkCredentialsType(AuthenticationCredentials credentials)
          throws AuthenticationService.UnsupportedCredentialsTypeException {
    // A null credentials object is rejected here too, because instanceof is false for null.
    if (!(credentials instanceof PasswordCredentials)) {
      throw new UnsupportedCredentialsTypeException(credentials);
    }
  }

  // Packed strings hold segments, each preceded by its length char (the first length is given apart);
  // every char is XORed with the part's key and a seven-entry mask.
  private static String[] decodeStrings(String[] packed, char[] firstLengths, int[] keys, int[] mask, int count) {
    String[] result = new String[count];
    int index = 0;
    for (int part = 0; part < packed.length; part++) {
      String source = packed[part];
      int segmentLength = firstLengths[part];
      int position = 0;
      while (true) {
        char[] chars = source.substring(position, position + segmentLength).toCharArray();
        for (int k = 0; k < chars.length; k++) {
          chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
        }
        result[index++] = new String(chars).intern();
        position += segmentLength;
        if (position >= source.length()) {
          break;
        }
        segmentLength = source.charAt(position);
        position++;
      }
    }
    return result;
  }

}
