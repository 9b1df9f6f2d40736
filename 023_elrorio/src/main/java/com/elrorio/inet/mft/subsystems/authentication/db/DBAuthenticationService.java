package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.AuthenticationFailure;
import com.elrorio.inet.LoginDeniedFailure;
import com.elrorio.inet.InvalidCredentialsFailure;
import com.elrorio.inet.AuthenticationRequestHandler;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.common.AbstractEventService;
import com.elrorio.inet.mft.datastore.AccountSaveRequest;
import com.elrorio.inet.mft.datastore.AccountLookupRequest;
import com.elrorio.inet.mft.datastore.GroupLookupRequest;
import com.elrorio.inet.mft.LoginDeniedException;
import com.elrorio.inet.mft.LoginNotAllowedException;
import com.elrorio.inet.mft.AccountTemplateLookupRequest;
import com.elrorio.inet.mft.LoginPermissionCheck;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.event.EventContext;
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

public class DBAuthenticationService extends AbstractEventService implements AuthenticationService, AuthenticationRequestHandler {

    private final String uri;
    private final String username;
    private final String password;
    private final String sqlPattern;
    private final String statementType;
    private final String template;
    private final Hasher hasher;
    private final FileSystemFactory fileSystemFactory;
    private final PooledDataSourceFactory factory;
    private final DataSource dataSource;

    public DBAuthenticationService(EventContext eventContext, String uri, String username, String password,
                                   String sql, String statementType, String template, Hasher hasher) throws Exception {
        super(eventContext);
        Assert.isValidString(uri);
        this.uri = uri;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
        factory = new PooledDataSourceFactory(this.uri, this.username, this.password);
        dataSource = factory.create();
        Assert.isValidString(sql);
        sqlPattern = sql;
        this.statementType = statementType;
        this.template = template;
        this.hasher = hasher;
        fileSystemFactory = new CommonFileSystemFactory(context);
        logger = Logger.getLogger(strings[15]);
        logInstanceCreated();
        logInstanceParameters();
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public String getUri() {
        return uri;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSqlPattern() {
        return sqlPattern;
    }

    public String getStatementType() {
        return statementType;
    }

    public String getTemplate() {
        return template;
    }

    public Hasher getHasher() {
        return hasher;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = dataSource.getConnection();
            statement = createStatement(connection, credentials.getLogin(), credentials.getPassword());
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            DBTools.close(rs, statement, connection);
        }
    }

    public void handle(AuthenticationRequest request) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = dataSource.getConnection();
            String name = request.getName();
            String password = request.getPath();
            statement = createStatement(connection, name, password);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new InvalidCredentialsException();
            }
            Account account = getAccount(name, password, rs, request.isEnabled() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            request.setResult(account, group,
                    fileSystemFactory.create(account, password, group, Variables.templateFilter(context.getName(), name)));
        } catch (InvalidCredentialsException e) {
            request.setError(new InvalidCredentialsFailure());
        } catch (LoginDeniedException e) {
            request.setError(new LoginDeniedFailure());
        } catch (Exception e) {
            logger.log(Level.INFO, strings[2], e);
            request.setError(new AuthenticationFailure(e));
        } finally {
            DBTools.close(rs, statement, connection);
        }
    }

    @Override
    public String toString() {
        return strings[10] + uri + '\'' +
                strings[11] + username + '\'' +
                strings[6] + strings[4] + sqlPattern + '\'' +
                strings[8] + statementType + '\'' +
                strings[12] + template + '\'' +
                strings[13] + hasher +
                strings[5] + fileSystemFactory + 
                strings[3] + factory +
                strings[9] + dataSource +
                strings[7] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(AuthenticationRequest.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(AuthenticationRequest.class, this);
        super.unbindEvents();
    }

    private PreparedStatement createStatement(Connection connection, String name, String password)
            throws SQLException {
        if (hasher != null) {
            password = hasher.createHash(name, password);
        }
        StatementBuilder builder = new StatementBuilder();
        builder.addEntry(new StatementBuilder.StringEntry(USERNAME_QUOTED_PATTERN, name));
        builder.addEntry(new StatementBuilder.StringEntry(PASSWORD_QUOTED_PATTERN, password));
        return STORED_PROCEDURE_STATEMENT.equals(statementType) ?
                        builder.createCallableStatement(sqlPattern, connection) :
                        builder.createPreparedStatement(sqlPattern, connection);
    }

    private Account getAccount(String name, String path, ResultSet rs, boolean create) throws Exception {
        Account account = new AccountLookupRequest(context, name).execute().getResult();
        if (account != null) {
            return account;
        }
        if (!create) {
            throw new Exception(String.format(strings[16], name));
        }
        account = new AccountTemplateLookupRequest(context, template).execute().getResult()
                .createAccount(name, path, Variables.templateFilter(context.getName(), name, attributesMap(rs)));
        new AccountSaveRequest(context, account).save();
        return account;
    }

    private Map<String, String> attributesMap(ResultSet rs) throws Exception {
        final ResultSetMetaData metaData = rs.getMetaData();
        final UnaryFunction dbColumnFunction = Variables.dbcolumnPattern();
        final UnaryFunction queryAttrFunction = Variables.queryattrPattern();
        Map<String, String> attributes = CollectionTools.newMap();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String name = metaData.getColumnName(i);
            if (name == null) {
                logColumnNotAvailable(i);
                continue;
            }
            Object value = rs.getObject(i);
            if (value == null) {
                logColumnValueNotAvailable(name);
                continue;
            }
            attributes.put((String) dbColumnFunction.evaluate(name), value.toString());
            attributes.put((String) queryAttrFunction.evaluate(name), value.toString());
        }
        return attributes;
    }

    private void assertAccountValid(Account account) throws BadAccountException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        if (!account.isEnabled() || account.isExpired()) {
            throw new BadAccountException();
        }
    }

    private void assertLoginAllowed(Account account, String clientAddress) throws LoginNotAllowedException {
        new LoginPermissionCheck(context, account, clientAddress).execute();
    }

    private Group getGroup(Account account) {
        return new GroupLookupRequest(context, account.getGroupName()).execute().getResult();
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        String msg = String.format(strings[1], context.getName());
        logger.log(Level.INFO, msg);
    }

    private void logInstanceParameters() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, strings[0] + this);
    }

    private void logColumnNotAvailable(int i) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(strings[14], i));
    }

    private void logColumnValueNotAvailable(String name) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(strings[17], name));
    }

    public static final String QUERY_STATEMENT;
    public static final String STORED_PROCEDURE_STATEMENT;

    private final static String USERNAME_QUOTED_PATTERN;
    private final static String PASSWORD_QUOTED_PATTERN;

    private final static String[] strings;
    
    static {
        PASSWORD_QUOTED_PATTERN = decodeString(toScrambledChars(""));
        STORED_PROCEDURE_STATEMENT = decodeString(toScrambledChars(""));
        QUERY_STATEMENT = decodeString(toScrambledChars(""));
        USERNAME_QUOTED_PATTERN = decodeString(toScrambledChars(""));
        strings = new String[] {
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars(""))
        };
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i ++) {
            switch (i % 5) {
                case 0 : chars[i] ^= '\n'; break;
                case 1 : chars[i] ^= '\020'; break;
                case 2 : chars[i] ^= '\026'; break;
                case 3 : chars[i] ^= '\030'; break;
                default : chars[i] ^= '3';
            }
        }
        return new String(chars).intern();
    }
    
    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 51;
        }
        return chars;
    }
}
