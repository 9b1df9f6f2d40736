package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.managedtransfer.AccountDisabledException;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountLookupRequest;
import com.elrorio.inet.managedtransfer.AccountStateException;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.managedtransfer.TemplateRequest;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.AccountLockedException;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class QueryAuthenticationService
        extends AbstractService<EventContext>
        implements AuthenticationService, ContextRequestHandler {

    // constants ------------------------------------------------------------------------------------------------------

    private static final String PASSWORD_COLUMN =
            decodeString(encodeChars(""));
    private static final String LOGIN_COLUMN =
            decodeString(encodeChars(""));

    public static final String PROCEDURE_TYPE = decodeString(encodeChars(""));
    public static final String DEFAULT_TYPE = decodeString(encodeChars(""));

    // private variables ----------------------------------------------------------------------------------------------

    private final String url;
    private final String user;
    private final String password;
    private final String query;
    private final String queryType;
    private final String domain;
    private final Hasher hasher;
    private final DataSource dataSource;
    private final Logger logger;

    // constructors ---------------------------------------------------------------------------------------------------

    public QueryAuthenticationService(
            String url, String user, String password, String query, String type, String domain, Hasher hasher)
            throws Exception {
        Assert.isValidString(url);
        this.url = url;

        Assert.notNull(user);
        this.user = user;

        Assert.notNull(password);
        this.password = password;

        dataSource = new PooledDataSourceFactory(this.url, this.user, this.password).create();

        Assert.isValidString(query);
        this.query = query;

        this.queryType = type;
        this.domain = domain;
        this.hasher = hasher;

        logger = Logger.getLogger(strings[0]);

        logConstruction();
    }

    // AuthenticationService implementation ----------------------------------------------------------------------------

    public void authenticate(Credentials credentials) throws AuthenticationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            connection = openConnection();
            statement = prepareQuery(connection, credentials.getLogin(), credentials.getPassword());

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

    // ContextRequestHandler implementation ----------------------------------------------------------------------------

    public boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            connection = openConnection();

            String login = request.getName();
            String password = request.getAddress();

            statement = prepareQuery(connection, login, password);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new AuthenticationException();
            }

            Account account = findOrCreateAccount(login, password, rs, request.isRecursive() && domain != null);
            checkAccountActive(account);
            publishLogin(account, password);

            account.verifyAddress(InetAddress.getByName(request.getPath()));

            Collection<Group> groups = resolveGroups(account);
            request.setAccountAndGroups(account, groups);

            return true;
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[1]);
        } catch (AccountStateException e) {
            throw new Request.RequestException(request, strings[4]);
        } catch (AccountDisabledException e) {
            throw new Request.RequestException(request, strings[3]);
        } catch (AccountLockedException e) {
            throw new Request.RequestException(request, strings[2]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        } finally {
            DBTools.close(rs, statement, connection);
        }
    }

    // public methods -------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return strings[14] + url + '\'' +
                strings[19] + user + '\'' +
                strings[12] + strings[13] + query + '\'' +
                strings[15] + queryType + '\'' +
                strings[18] + domain + '\'' +
                strings[11] + hasher +
                strings[17] + dataSource +
                strings[16] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        logStartup();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    // private methods ------------------------------------------------------------------------------------------------

    private Connection openConnection() throws SQLException {
        synchronized (dataSource) {
            try {
                return dataSource.getConnection();
            } catch (SQLException e) {
                logger.log(Level.FINE, strings[22], e);
                return dataSource.getConnection();
            }
        }
    }

    private PreparedStatement prepareQuery(Connection connection, String login, String password)
            throws SQLException {
        // if hasher is enabled, pass query password field as hash, not as password
        if (hasher != null) {
            password = hasher.createHash(login, password);
        }

        SqlStatement sqlStatement = new SqlStatement();
        sqlStatement.addParameter(new SqlParameter(LOGIN_COLUMN, login));
        sqlStatement.addParameter(new SqlParameter(PASSWORD_COLUMN, password));
        return PROCEDURE_TYPE.equals(queryType) // else it's default
                ? sqlStatement.prepareCall(query, connection)
                : sqlStatement.prepareStatement(query, connection);
    }

    private Account findOrCreateAccount(String login, String password, ResultSet rs, boolean allowCreation)
            throws Exception {
        Account account = context.post(new AccountLookupRequest(login)).getResult();
        if (account != null) {
            return account;
        } else if (allowCreation) {
            account = context.post(new TemplateRequest(domain)).getResult().createAccount(
                    login, password, SubstitutionFactory.mapReplacer(context.getName(), login, extractAttributes(rs)));

            new AccountEvent(context, account).handle();
            return account;
        } else {
            throw new Exception(String.format(strings[23], login));
        }
    }

    private Map<String, String> extractAttributes(ResultSet rs) throws Exception {
        ResultSetMetaData metaData = rs.getMetaData();

        UnaryFunction nameFunction = SubstitutionFactory.variableNameFunction();
        UnaryFunction alternateNameFunction = SubstitutionFactory.alternateVariableNameFunction();

        Map<String, String> m = CollectionTools.newMap();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String name = metaData.getColumnName(i);
            if (name == null) {
                logColumnIndex(i);
                continue;
            }

            Object value = rs.getObject(i);
            if (value == null) {
                logNullColumn(name);
            } else {
                m.put((String) nameFunction.evaluate(name), value.toString());
                m.put((String) alternateNameFunction.evaluate(name), value.toString());
            }
        }
        return m;
    }

    private void checkAccountActive(Account account) throws Exception {
        if (!(account.isEnabled() && !account.isExpired())) {
            throw new Exception(strings[6]);
        }
    }

    private void publishLogin(Account account, String password) throws Request.RequestException {
        context.post(
                new LoginRequest(account, password));
    }

    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        Collection<Group> groups = CollectionTools.newLinkedList();
        for (String name : account.getGroups()) {
            Group group = context.post(new GroupRequest(name)).getResult();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private void logConstruction() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logStartup() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[9], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[21]);
        }
    }

    private void logColumnIndex(int index) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[20], Integer.valueOf(index)));
        }
    }

    private void logNullColumn(String name) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5], name));
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[10], e);
        }
    }

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        chars[0] = chars.length < 2 ? (char)(chars[0] ^ 8) : chars[0];
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i1 = 0, length1 = chars.length; i1 < length1; i1++) {
            chars[i1] = (char) (chars[i1] ^ (
                            i1 % 5 == 0 ? 29 :
                            i1 % 5 == 1 ? 51 :
                            i1 % 5 == 2 ? 81 :
                            i1 % 5 == 3 ? 101 : 8));
        }
        return new String(chars).intern();
    }
}
