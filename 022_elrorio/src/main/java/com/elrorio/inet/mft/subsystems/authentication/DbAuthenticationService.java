/*
 * Authenticates a login and password against a database through a pooled JDBC connection. It can
 * be called directly through authenticate, or it can handle PasswordAuthenticationRequest events
 * on the EventBus, which it subscribes to once started. Both paths go through queryUser, which
 * binds the login and the password, hashed first if the descriptor has a hasher, as named
 * parameters into the descriptor's SQL, and treats an empty result as rejected credentials. verify
 * stores the first row, mapped from column names to values, on the request along with the account
 * template and the converted username. Stopping unsubscribes and closes the pool, and disposing
 * closes the pool.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.CredentialsRejectedException;
import com.elrorio.inet.PasswordAuthenticationRequest;
import com.elrorio.inet.PasswordAuthenticationHandler;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventBus;
import com.elrorio.util.JdbcDataSource;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.EventException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.AbstractService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DbAuthenticationService extends AbstractService<EventBus> implements Authenticator, PasswordAuthenticationHandler {

    public static final String loginColumn;
    private static final String saltColumn;
    public static final String passwordColumn;
    private static final String statementColumn;

    private final DBAuthenticationServiceDescriptor descriptor;
    private final JdbcDataSource connectionPool;
    private final Logger logger;

    public DbAuthenticationService(DBAuthenticationServiceDescriptor descriptor, JdbcDataSource connectionPool) throws Exception {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(connectionPool);
        this.connectionPool = connectionPool;
        // The logger name comes from the string table, which the static initializer at the end of
        // the class fills before any instance can be constructed.
        this.logger = Logger.getLogger(strings[6]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        queryUser(credentials);
    }

    @Override
    public boolean verify(PasswordAuthenticationRequest request, EventBus eventBus) throws EventException {
        try {
            // The login is trimmed before the query. The same trimmed login is converted into the
            // username below, so the database and the resulting account see the same login.
            Credentials credentials = new Credentials(request.login.trim(), request.password, request.clientAddress, eventBus.getName());
            Map<String, String> parameterValues = queryUser(credentials);
            request.parameters = parameterValues;
            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().convert(request.login.trim());
            return true;
        } catch (InvalidCredentialsException ex) {
            throw new CredentialsRejectedException(request);
        } catch (Exception ex) {
            logError(ex);
            throw new EventException(request, ex.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        // The pool is closed here as well as in actualDispose, so either shutdown path releases
        // the pooled connections.
        connectionPool.close();
    }

    @Override
    protected void actualDispose() {
        connectionPool.close();
    }

    protected void registerListeners() {
        // config is the service's EventBus, and subscribing registers this instance as handler for
        // password requests until unregisterListeners runs on stop.
        config.subscribe(this, PasswordAuthenticationRequest.class);
    }

    protected void unregisterListeners() {
        config.unsubscribe(this, PasswordAuthenticationRequest.class);
    }

    private Map<String, String> queryUser(Credentials credentials) throws AuthenticationException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = openConnection();
            ps = buildStatement(connection, credentials.getLogin(), credentials.getPassword());
            rs = ps.executeQuery();
            // Zero rows means the credentials matched nothing. When several rows come back, only
            // the first is read and the rest are ignored.
            if (!rs.next())
                throw new InvalidCredentialsException();
            return mapRow(rs);
        } catch (Exception ex) {
            // Every failure goes through AuthenticationException.wrap, including the
            // InvalidCredentialsException thrown above and any SQLException.
            throw AuthenticationException.wrap(ex);
        } finally {
            // This runs on both success and failure. It closes the resources in reverse order of
            // opening, and any of them may still be null if an earlier step threw.
            ResourceCloser.closeAll(rs, ps, connection);
        }
    }

    private Connection openConnection() throws SQLException {
        return connectionPool.getConnection();
    }

    private PreparedStatement buildStatement(Connection connection, String login, String password) throws Exception {
        Hasher hasher = descriptor.hasher();
        // With a hasher, the value bound to the SQL is a hash computed from both login and
        // password rather than the plain password. With no hasher, the plain password is bound.
        if (hasher != null)
            password = hasher.createHash(login, password);
        // The descriptor's SQL must refer to these two parameter names, or the login and password
        // will not reach the query.
        NamedParameterStatements statements = new NamedParameterStatements(new StatementParameter[] {
        		new StringStatementParameter(strings[1], login),
        		new StringStatementParameter(strings[3], password)
        });
        try {
	        // A statement type matching this constant is run as a callable statement through
	        // prepareCall. Any other value, including null, uses a plain prepared statement.
	        if (strings[10].equals(descriptor.getStatementType())) {
	            return statements.prepareCall(connection, descriptor.getSql());
	        } else {
	            return statements.prepareStatement(connection, descriptor.getSql());
	        }
        } catch (Exception e) {
        	throw e;
        }
    }

    @SuppressWarnings("unchecked")
	private Map<String, String> mapRow(ResultSet rs) throws Exception {
        // Each column name is passed through two regex substitutions, and each result becomes a
        // key for the same value string. If both substitutions give the same key, the second put
        // overwrites it with an identical value, leaving one entry.
        ResultSetMetaData rsmd = rs.getMetaData();
        UnaryFunction regex1 = SubstitutionUtils.firstRegexSubstitution();
        int controlFlag = AuthenticationException.getControlFlag();
        UnaryFunction regex2 = SubstitutionUtils.secondRegexSubstitution();
        Map<String, String> row = new HashMap<>();
        int i = 1;
        while (i <= rsmd.getColumnCount()) {
            String columnName = rsmd.getColumnName(i);
            column: {
                // When controlFlag is 0, a column without a name or a column holding SQL NULL is
                // logged at FINEST and left out of the map.
                if (columnName == null) {
                    logColumnIndex(i);
                    if (controlFlag == 0)
                        break column;
                }
                Object value = rs.getObject(i);
                if (value == null) {
                    logColumnName(columnName);
                    if (controlFlag == 0)
                        break column;
                }
                row.put((String) regex1.evaluate(columnName), value.toString());
                row.put((String) regex2.evaluate(columnName), value.toString());
            }
            i++;
            if (controlFlag != 0)
                break;
        }
        return row;
    }

    private void logColumnIndex(int columnIndex) {
        // The isLoggable check means the message is only formatted when FINEST logging is enabled.
        if (logger.isLoggable(Level.FINEST))
            logger.log(Level.FINEST, String.format(strings[4], columnIndex));
    }

    private void logColumnName(String columnName) {
        if (logger.isLoggable(Level.FINEST))
            logger.log(Level.FINEST, String.format(strings[9], columnName));
    }

    private void logError(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], ex);
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] _strings = new String[11];
        int[] _mask = {12, 9, 72, 52, 30, 122, 51};
        int _i = 0;
        String _buffer = "";
        int _bufferLength = _buffer.length();
        int _length = 12;
        char _key = '3';
        int _off = -1;
        boolean _lastBuffer = false;
        while (true) {
            _off++;
            char[] _chars = _buffer.substring(_off, _off + _length).toCharArray();
            int j = 0;
            do {
                _chars[j] ^= (char) (_key ^ _mask[j % 7]);
                j++;
            } while (j < _chars.length);
            _strings[_i++] = new String(_chars).intern();
            if ((_off += _length) < _bufferLength) {
                _length = _buffer.charAt(_off);
                continue;
            }
            if (_lastBuffer)
                break;
            _lastBuffer = true;
            _buffer = "";
            _bufferLength = _buffer.length();
            _length = ')';
            _key = 'w';
            _off = -1;
        }
        strings = _strings;
        // The column-name constants are assigned from entries of the finished table, so they are
        // ready once class initialization completes.
        loginColumn = _strings[7];
        saltColumn = _strings[8];
        passwordColumn = _strings[2];
        statementColumn = _strings[0];
    }
}
