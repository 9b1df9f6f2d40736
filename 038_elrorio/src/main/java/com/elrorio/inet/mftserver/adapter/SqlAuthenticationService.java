package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.authentication.NamedParameter;
import com.elrorio.inet.mft.subsystems.authentication.NameValueParameter;
import com.elrorio.inet.mft.subsystems.authentication.NamedStatementBuilder;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.administrator.StatementType;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.Parameters;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

public class SqlAuthenticationService implements AuthenticationService {

    private static final String saltColumn;
    private static final String hashColumn;
    private final DataSource dataSource;
    private final String sql;
    private final StatementType statementType;
    private final Hasher hasher;

    private static final String[] credentialNames;

    // Decodes one encoded block; its segments follow each other, each one after the first preceded by its length
    private static int decodeStrings(String[] target, int index, String encoded, char firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 100;
            case 1:
                return 2;
            case 2:
                return 6;
            case 3:
                return 1;
            case 4:
                return 117;
            case 5:
                return 82;
            default:
                return 15;
        }
    }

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
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws AuthenticationService.OperationException {
        this.checkCredentialsType(credentials);
        Connection connection = null;
        PreparedStatement authenticationStatement = null;
        ResultSet result = null;

        AuthenticationResult authenticationResult;
        try {
            PasswordCredentials pc = (PasswordCredentials)credentials;
            connection = this.openConnection();
            authenticationStatement = this.createStatement(connection, pc.username, pc.password);
            result = authenticationStatement.executeQuery();

            try {
                if (!result.next()) {
                    throw new AuthenticationService.InvalidCredentialsException(credentials);
                }
            } catch (Exception e) {
                throw unchanged(e);
            }

            authenticationResult = new AuthenticationResult(pc.username);
        } catch (Exception e) {
            throw AuthenticationService.OperationException.wrap(e);
        } finally {
            JdbcResources.close(result, authenticationStatement, connection);
        }

        return authenticationResult;
    }

    private void checkCredentialsType(AuthenticationCredentials credentials) throws AuthenticationService.UnsupportedCredentialsTypeException {
        try {
            if (!(credentials instanceof PasswordCredentials)) {
                throw new AuthenticationService.UnsupportedCredentialsTypeException(credentials);
            }
        } catch (AuthenticationService.UnsupportedCredentialsTypeException e) {
            throw unchanged(e);
        }

    }

    private Connection openConnection() throws Exception {
        return this.dataSource.getConnection();
    }

    private PreparedStatement createStatement(Connection connection, String username, String password) throws Exception {
        String hash = this.hashPassword(username, password);
        NamedParameter[] namedParameter = new NamedParameter[]{new NameValueParameter(credentialNames[0], username), new NameValueParameter(credentialNames[1], hash)};
        NamedStatementBuilder builder = new NamedStatementBuilder(namedParameter);
        PreparedStatement statement;
        label30: {
            try {
                if (this.statementType == StatementType.QUERY) {
                    statement = builder.prepareStatement(connection, this.sql);
                    break label30;
                }
            } catch (Exception e) {
                throw unchanged(e);
            }

            statement = builder.prepareCall(connection, this.sql);
        }

        return statement;
    }

    private String hashPassword(String username, String password) {
        return this.hasher != null ? this.hasher.createHash(username, password) : password;
    }

    private static Exception unchanged(Exception e) {
        return e;
    }

    static {
        String[] strings = new String[4];
        int index = decodeStrings(strings, 0, "", '\f', 74);
        decodeStrings(strings, index, "", '\f', 85);
        credentialNames = strings;
        saltColumn = credentialNames[2];
        hashColumn = credentialNames[3];
    }
}
