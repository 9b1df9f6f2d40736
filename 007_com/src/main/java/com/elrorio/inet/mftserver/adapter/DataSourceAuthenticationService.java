/*
 * Authenticates a user name and password by running one configured SQL statement against a
 * DataSource, and treats at least one returned row as success. authenticate checks the credential
 * type and opens a connection. prepareStatement then hashes the password through hashPassword and
 * binds the user name and that value as two named parameters, before choosing either a plain query
 * or a callable statement. The names of those parameters come from the static string table that
 * the class initializer fills before any instance exists. The connection, statement and result set
 * are handed to JdbcUtil.closeQuietly on every path.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.authentication.NamedParameterStatement;
import com.elrorio.inet.mft.subsystems.authentication.StatementParameter;
import com.elrorio.inet.mft.subsystems.authentication.StringStatementParameter;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.administrator.StatementType;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.Parameters;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

public class DataSourceAuthenticationService implements AuthenticationService {

    private final DataSource dataSource;
    private final String query;
    private final StatementType statementType;
    private final Hasher hasher;
    /**
     * Static table whose entries at index 0 and 2 supply the bound parameter names; it is assigned
     * once, at the end of the static initializer.
     */
    private static final String[] strings;

    /**
     * dataSource, query and statementType are checked for null, but hasher is not and may be null,
     * in which case passwords are bound unhashed.
     */
    public DataSourceAuthenticationService(DataSource dataSource, String query, StatementType statementType, Hasher hasher) {
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
        Parameters.assertNotNull(query);
        this.query = query;
        Parameters.assertNotNull(statementType);
        this.statementType = statementType;
        this.hasher = hasher;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        // Runs outside the try, so a wrong credential type escapes as
        // UnsupportedCredentialsTypeException rather than going through OperationException.wrap.
        requirePasswordCredentials(credentials);

        // These start as null so the finally block only receives the resources that were actually
        // opened before any failure.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet results = null;

        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials)credentials;

            conn = openConnection();
            stmt = prepareStatement(conn, passwordCredentials.username, passwordCredentials.password);
            results = stmt.executeQuery();
            // Only the presence of a first row matters, and its columns are never read. An empty
            // result becomes InvalidCredentialsException, which the catch below also passes
            // through OperationException.wrap.
            if (!results.next()) throw new InvalidCredentialsException(credentials);
            return new AuthenticationResult(passwordCredentials.username);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        } finally {
            JdbcUtil.closeQuietly(results, stmt, conn);
        }
    }

    private void requirePasswordCredentials(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        if (!(credentials instanceof PasswordCredentials)) {
            throw new UnsupportedCredentialsTypeException(credentials);
        }
    }

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private PreparedStatement prepareStatement(Connection conn, String username, String password) throws Exception {
        String hash = hashPassword(username, password);
        StatementParameter[] params = new StatementParameter[] {
                            new StringStatementParameter(strings[2], username),
                            new StringStatementParameter(strings[0], hash),
                    };
        NamedParameterStatement namedSql = new NamedParameterStatement(params);
        // StatementType.QUERY prepares a plain statement, and every other type prepares a callable
        // statement from the same SQL text.
        return statementType == StatementType.QUERY ? namedSql.prepare(conn, query) : namedSql.prepareCall(conn, query);
    }

    private String hashPassword(String username, String password) {
        // Without a hasher the raw password is bound, so the configured SQL must compare it as
        // given. With a hasher, createHash receives both the user name and the password.
        return hasher != null ? hasher.createHash(username, password) : password;
    }

    // Decodes the class's string table from its packed form.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\f';
        int index = -1;
        int key = 94;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\f';
            index = -1;
            key = 96;
            lastPart = true;
        }
        strings = decoded;
    }
}
