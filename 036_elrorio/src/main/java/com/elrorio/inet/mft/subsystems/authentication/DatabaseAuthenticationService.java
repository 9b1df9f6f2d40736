package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationProvider;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.LoginRejectedException;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.util.Maps;
import com.elrorio.util.EventException;
import com.elrorio.util.AbstractService;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.EventBus;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.UnaryFunction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DatabaseAuthenticationService extends AbstractService<EventBus> implements AuthenticationService, AuthenticationProvider {

    public static final String QUERY_TEMPLATE;
    public static final String HASH_TYPE;
    private static final String[] strings;

    static {
        LOGIN_COLUMN = decode("");
        HASH_TYPE = decode("");
        PASSWORD_COLUMN = decode("");
        QUERY_TEMPLATE = decode("");

        String[] decoded = new String[16];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    private static final String PASSWORD_COLUMN;
    private static final String LOGIN_COLUMN;

    private final String jdbcUrl;
    private final String dbUser;
    private final String dbPassword;
    private final String queryName;
    private final String hashAlgorithm;
    private final String homeDirectory;
    private final UsernameConversionType usernameConversionType;
    private final Hasher hasher;
    private final DataSource dataSource;
    private final Logger logger;

    public DatabaseAuthenticationService(String jdbcUrl, String dbUser, String dbPassword, String queryName, String hashAlgorithm, String homeDirectory, UsernameConversionType usernameConversionType, Hasher hasher) throws Exception {
        Preconditions.checkNotNull((Object) jdbcUrl);
        this.jdbcUrl = jdbcUrl;
        Preconditions.checkNotNull((Object) dbUser);
        this.dbUser = dbUser;
        Preconditions.checkNotNull((Object) dbPassword);
        this.dbPassword = dbPassword;
        this.dataSource = new ConnectionPool(this.jdbcUrl, this.dbUser, this.dbPassword, 0, 0L);
        Preconditions.checkNotNull((Object) queryName);
        this.queryName = queryName;
        this.hashAlgorithm = hashAlgorithm;
        this.homeDirectory = homeDirectory;
        Preconditions.checkNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.hasher = hasher;
        this.logger = Logger.getLogger(strings[14]);
        logInitialized();
    }

    // XOR-decodes an encoded string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        queryAccount(credentials);
    }

    @Override
    public boolean authenticateRequest(AuthenticationRequest request, EventBus context) throws EventException {

        try {

            Map<String, String> account = queryAccount(new Credentials(request.login.trim(), request.password, request.clientAddress, this.context.getName()));
            request.attributes = account;
            request.homeDirectory = homeDirectory;
            request.username = UsernameConversionType.convert(request.login.trim(), usernameConversionType);
            return true;

        } catch (InvalidCredentialsException e) {

            throw new LoginRejectedException(request);

        } catch (Exception e) {

            logError(e);
            throw new EventException(request, e.getMessage());
        }
    }

    @Override
    public String toString() {
        return strings[4] + jdbcUrl + '\'' +
                strings[7] + dbUser + '\'' +
                strings[1] + dbPassword + '\'' +
                strings[6] + queryName + '\'' +
                strings[3] + hashAlgorithm + '\'' +
                strings[8] + homeDirectory + '\'' +
                strings[5] + hasher +
                strings[2] + dataSource +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        registerAuthenticator();
    }

    @Override
    protected void actualStop() {
        unregisterAuthenticator();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void registerAuthenticator() {
        ((EventBus) context).subscribe(this, AuthenticationRequest.class);
    }

    protected void unregisterAuthenticator() {
        ((EventBus) context).unsubscribe(this, AuthenticationRequest.class);
    }

    private Map<String, String> queryAccount(Credentials credentials) throws AuthenticationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            preparedStatement = buildStatement(connection, credentials.getLogin(), credentials.getPassword());
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new InvalidCredentialsException();
            }
            return readAccountRow(resultSet);
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    private Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    private PreparedStatement buildStatement(Connection connection, String username, String password) throws Exception {
        if (hasher != null) {
            password = hasher.createHash(username, password);
        }
        NamedParameterStatement nps = new NamedParameterStatement(
                new StringStatementParameter(LOGIN_COLUMN, username),
                new StringStatementParameter(PASSWORD_COLUMN, password));
        return HASH_TYPE.equals(hashAlgorithm) ? nps.prepareCall(connection, queryName) : nps.prepare(connection, queryName);
    }

    private Map<String, String> readAccountRow(ResultSet resultSet) throws Exception {
        boolean nullEnabled = AuthenticationException.debugMode;
        ResultSetMetaData meta = resultSet.getMetaData();
        int index = 1;
        UnaryFunction keyPreprocessor = ProcessingPatterns.columnKeyFunction();
        UnaryFunction valuePreprocessor = ProcessingPatterns.columnAliasFunction();

        Map<String, String> account = Maps.newMap();
        while (index <= meta.getColumnCount()) {
            String key = meta.getColumnName(index);
            if (key == null) {
                logNullColumnIndex(index);
                if (!nullEnabled) {
                    index++;
                    continue;
                }
            }

            Object value = resultSet.getObject(index);
            if (value == null) {
                logNullColumn(key);
                if (nullEnabled) {
                    account.put((String) keyPreprocessor.evaluate(key), value.toString());
                    account.put((String) valuePreprocessor.evaluate(key), value.toString());
                }
            } else {
                account.put((String) keyPreprocessor.evaluate(key), value.toString());
                account.put((String) valuePreprocessor.evaluate(key), value.toString());
            }
            index++;
            if (nullEnabled) {
                break;
            }
        }
        return account;
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[15]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[12], context.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logNullColumnIndex(int index) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[13], index));
        }
    }

    private void logNullColumn(String column) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(strings[10], column));
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[9], e);
        }
    }


}
