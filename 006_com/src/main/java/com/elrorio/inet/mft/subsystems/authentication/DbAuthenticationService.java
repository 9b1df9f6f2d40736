package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ResourceException;
import com.elrorio.inet.UserAuthenticationEvent;
import com.elrorio.inet.UserAuthenticationListener;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.CanonicalPathEvaluatorFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.UrlDataSource;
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

public class DbAuthenticationService extends AbstractService<EventContext> implements AuthenticationProvider, UserAuthenticationListener {

    private static final String[] strings;
    private static final String loginParameterName;
    private static final String passwordParameterName;
    private final DBAuthenticationServiceDescriptor descriptor;
    private final UrlDataSource connectionPool;
    private final Logger logger;

    // The string table is stored encoded and decoded once on class load.
    static {
        String[] decoded = new String[9];
        int count = unpack("", '\f', 115, decoded, 0);
        unpack("", '+', 19, decoded, count);
        strings = decoded;
        loginParameterName = strings[3];
        passwordParameterName = strings[0];
    }


    public DbAuthenticationService(DBAuthenticationServiceDescriptor descriptor, UrlDataSource connectionPool) throws Exception {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(connectionPool);
        this.connectionPool = connectionPool;

        logger = Logger.getLogger(strings[6]);
    }


    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        queryUser(credentials);
    }


/*-------------------------[ Event listener ]----------------------------------------*/

    @Override
    public boolean authenticateRequest(UserAuthenticationEvent request, EventContext context) throws EventException {
        try {
            Credentials credentials = new Credentials(request.login.trim(), request.password, request.clientAddress, context.getName());
            request.properties = queryUser(credentials);
            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().applyTo(request.login.trim());
            return true;
        }
        catch (InvalidCredentialsException e) {
            throw new ResourceException(request);
        }
        catch (Exception e) {
            logFailure(e);
            throw new EventException(request, e.getMessage());
        }
    }


/*-------------------------[ Lifecycle ]---------------------------------------------*/

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        connectionPool.close();
    }

    @Override
    protected void actualDispose() {
        connectionPool.close();
    }


/*-------------------------[ Listeners ]---------------------------------------------*/

    protected void attachListeners() {
        context.attach(this, UserAuthenticationEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, UserAuthenticationEvent.class);
    }


/*-------------------------[ Operational sequence ]----------------------------------*/

    private Map<String, String> queryUser(Credentials credentials) throws AuthenticationException {
        try {
            try (Connection connection = getConnection();
                    PreparedStatement statement = prepareLoginStatement(connection, credentials.getLogin(), credentials.getPassword());
                    ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next())
                    return mapRow(resultSet);
                else
                    throw new InvalidCredentialsException();
            }
        }
        catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

    private Connection getConnection() throws SQLException {
        return connectionPool.getConnection();
    }


    private PreparedStatement prepareLoginStatement(Connection connection, String login, String password) throws Exception {
        Hasher hasher = descriptor.hasher();
        if (hasher != null)
            password = hasher.createHash(login, password);
        NamedParameterStatements statements = new NamedParameterStatements(new StatementParameter[] {
                new StringParameter(strings[8], login),
                new StringParameter(strings[2], password)
        });
        try {
            if (strings[1].equals(descriptor.getStatementType()))
                return statements.prepareCall(connection, descriptor.getSql());
            else
                return statements.prepareStatement(connection, descriptor.getSql());
        }
        catch (Exception e) {
            throw wrapException(e);
        }
    }


    private Map<String, String> mapRow(ResultSet row) throws Exception {
        ResultSetMetaData metaData = row.getMetaData();
        final int[] cachedInts = AuthenticationSubsystemException.getCachedInts();
        UnaryFunction<String, String> lowerCasePath = CanonicalPathEvaluatorFactory.lowerCaseFunction();
        UnaryFunction<String, String> upperCasePath = CanonicalPathEvaluatorFactory.upperCaseFunction();
        Map<String, String> properties = new HashMap<>();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String key = metaData.getColumnName(i);
            if (key == null) {
                logNullColumn(i);
                if (cachedInts == null) {
                    continue;
                }
            }
            Object value = row.getObject(i);
            if (value == null) {
                logNullValue(key);
                if (cachedInts == null) {
                    continue;
                }
            }
            properties.put(lowerCasePath.evaluate(key), value.toString());
            properties.put(upperCasePath.evaluate(key), value.toString());
            if (cachedInts != null) {
                break;
            }
        }
        return properties;
    }


/*-------------------------[ Logging ]-----------------------------------------------*/

    private void logNullColumn(int i) {
        if (logger.isLoggable(Level.FINEST))
            logger.log(Level.FINEST, String.format(strings[7], i));
    }

    private void logNullValue(String key) {
        if (logger.isLoggable(Level.FINEST))
            logger.log(Level.FINEST, String.format(strings[5], key));
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[4], e);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }


/*-------------------------[ String table ]------------------------------------------*/

    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int position = -1;
        int length = firstLength;
        while (true) {
            position++;
            target[count++] = decode(packed.substring(position, position + length), key);
            if ((position += length) >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
