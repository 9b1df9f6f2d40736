package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthenticationListener;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountExpiredException;
import com.elrorio.inet.filetransfer.AccountLockedException;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AccountPasswordRequest;
import com.elrorio.inet.filetransfer.AccountTemplateRequest;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.AccountNotFoundException;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.VfsEntryFactory;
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
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Authenticates users during the sign on process by looking up the user's credentials in a relational database.
 */
public class DatabaseAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationListener {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    public static final String queryTemplate;
    public static final String dbModeLiteral;
    private static final String loginColumn;
    private static final String passwordColumn;

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    private final String jdbcUrl;
    private final String dbUsername;
    private final String dbPassword;
    private final String queryText;
    private final String dbMode;
    private final String domainName;
    private final Hasher hasher;
    private final DataSource dataSource;
    private final Logger logger;

    private VfsEntryFactory accountManager;

    private static final String[] strings;

    static {
        String[] values = new String[24];
        queryTemplate = decode(toMaskedChars(""));
        loginColumn = decode(toMaskedChars(""));
        passwordColumn = decode(toMaskedChars(""));
        dbModeLiteral = decode(toMaskedChars(""));
        values[0] = decode(toMaskedChars(""));
        values[1] = decode(toMaskedChars(""));
        values[2] = decode(toMaskedChars(""));
        values[3] = decode(toMaskedChars(""));
        values[4] = decode(toMaskedChars(""));
        values[5] = decode(toMaskedChars(""));
        values[6] = decode(toMaskedChars(""));
        values[7] = decode(toMaskedChars(""));
        values[8] = decode(toMaskedChars(""));
        values[9] = decode(toMaskedChars(""));
        values[10] = decode(toMaskedChars(""));
        values[11] = decode(toMaskedChars(""));
        values[12] = decode(toMaskedChars(""));
        values[13] = decode(toMaskedChars(""));
        values[14] = decode(toMaskedChars(""));
        values[15] = decode(toMaskedChars(""));
        values[16] = decode(toMaskedChars(""));
        values[17] = decode(toMaskedChars(""));
        values[18] = decode(toMaskedChars(""));
        values[19] = decode(toMaskedChars(""));
        values[20] = decode(toMaskedChars(""));
        values[21] = decode(toMaskedChars(""));
        values[22] = decode(toMaskedChars(""));
        values[23] = decode(toMaskedChars(""));
        strings = values;
    }

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Creates a new service for the given query.
     *
     * @param jdbcUrl    connection string
     * @param dbUsername database username
     * @param dbPassword database password
     * @param queryText  query string
     * @param dbMode     database mode, compared with {@link #dbModeLiteral}
     * @param domainName domain name that will be used as a template for new accounts
     * @param hasher     password hash algorithm
     */
    public DatabaseAuthenticationService(String jdbcUrl, String dbUsername, String dbPassword, String queryText, String dbMode, String domainName, Hasher hasher) throws Exception {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;

        Assert.notNull(dbUsername);
        this.dbUsername = dbUsername;

        Assert.notNull(dbPassword);
        this.dbPassword = dbPassword;

        this.dataSource = new PooledDataSourceFactory(this.jdbcUrl, dbUsername, dbPassword).create();

        Assert.isValidString(queryText);
        this.queryText = queryText;

        this.dbMode = dbMode;
        this.domainName = domainName;
        this.hasher = hasher;

        this.logger = Logger.getLogger(strings[21]);
        logCreated();
    }

    //--------------------------------------------------------------------------
    // AuthenticationService Methods
    //--------------------------------------------------------------------------

    /**
     * Runs the authentication query. Returns only on success.
     *
     * @param credentials credentials to check
     * @throws com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException
     *
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = createStatement(connection, credentials.getLogin(), credentials.getPassword());
            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new InvalidCredentialsException();
            }

        } catch (AuthenticationException e) {
            throw e;

        } catch (Exception e) {
            throw new AuthenticationException(e);

        } finally {
            DBTools.close(resultSet, statement, connection);
        }
    }

    //--------------------------------------------------------------------------
    // AuthenticationListener Methods
    //--------------------------------------------------------------------------

    /**
     * Runs the authentication query. Returns only on success.
     *
     * @param request request
     * @param context context
     */
    public boolean authenticateRequest(AccountRequest request, EventContext context) throws Request.RequestException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();

            String username = request.getUsername();
            String password = request.getPassword();
            statement = createStatement(connection, username, password);

            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new AuthenticationException();
            }

            Account account = resolveAccount(username, password, resultSet, request.isEnabled() && this.domainName != null);
            checkAccountStatus(account);
            notifyLogin(account, password);
            account.verifyAddress(InetAddress.getByName(request.getAddress()));

            Collection<Group> groups = resolveGroups(account);
            request.resolve(account, groups, this.accountManager.createFile(account, password, groups));

        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[17]);

        } catch (AccountExpiredException e) {
            throw new Request.RequestException(request, strings[16]);

        } catch (AccountLockedException e) {
            throw new Request.RequestException(request, strings[14]);

        } catch (AccountNotFoundException e) {
            throw new Request.RequestException(request, strings[15]);

        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());

        } finally {
            DBTools.close(resultSet, statement, connection);
        }

        return true;
    }

    //--------------------------------------------------------------------------
    // Overridden Methods
    //--------------------------------------------------------------------------

    @Override
    public String toString() {
        return strings[9] + jdbcUrl + '\'' +
                strings[2] + dbUsername + '\'' +
                strings[7] + strings[1] + queryText + '\'' +
                strings[4] + dbMode + '\'' +
                strings[8] + domainName + '\'' +
                strings[3] + hasher +
                strings[5] + dataSource +
                strings[6] + super.toString();
    }

    //--------------------------------------------------------------------------
    // Lifecycle Methods
    //--------------------------------------------------------------------------

    @Override
    protected void actualStart() throws Exception {
        this.accountManager = new AuditLogService(context);

        logStarting();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }

    //--------------------------------------------------------------------------
    // Listeners
    //--------------------------------------------------------------------------

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    //--------------------------------------------------------------------------
    // Support Methods
    //--------------------------------------------------------------------------

    private Connection openConnection() throws SQLException {
        synchronized (this.dataSource) {
            try {
                return this.dataSource.getConnection();

            } catch (SQLException e) {
                this.logger.log(Level.FINE, strings[12], e);
                return this.dataSource.getConnection();
            }
        }
    }

    private PreparedStatement createStatement(Connection connection, String login, String password) throws SQLException {
        if (this.hasher != null) {
            password = this.hasher.createHash(login, password);
        }

        QueryBuilder builder = new QueryBuilder();
        builder.addParameter(new QueryParameter(loginColumn, login));
        builder.addParameter(new QueryParameter(passwordColumn, password));

        return dbModeLiteral.equals(this.dbMode) ? builder.prepareAlternateStatement(this.queryText, connection) : builder.prepareStatement(this.queryText, connection);
    }

    private Account resolveAccount(String username, String password, ResultSet resultSet, boolean autoCreate) throws Exception {
        Account account = this.context.post(new AccountLookupRequest(username)).getAccount();
        if (account != null) {
            return account;
        } else if (!autoCreate) {
            throw new Exception(String.format(strings[23], username));
        }

        account = this.context.post(new AccountTemplateRequest(domainName)).getTemplate()
                .createAccount(username, password, RegexFunctions.chainedReplacer(
                        this.context.getName(), username,
                        buildAttributes(resultSet)));
        new AccountEvent(this.context, account).fire();

        return account;
    }

    private Map<String, String> buildAttributes(ResultSet resultSet) throws Exception {
        ResultSetMetaData metaData = resultSet.getMetaData();
        UnaryFunction fileSeparatorFixer = RegexFunctions.fileSeparatorSubstituter();
        UnaryFunction pathSeparatorFixer = RegexFunctions.pathSeparatorSubstituter();
        Map<String, String> attributes = CollectionTools.newMap();

        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String name = metaData.getColumnName(i);
            if (name == null) {
                logNullColumn(i);
                continue;
            }

            Object value = resultSet.getObject(i);
            if (value == null) {
                logNullValue(name);

            } else {
                attributes.put((String) fileSeparatorFixer.evaluate(name), value.toString());
                attributes.put((String) pathSeparatorFixer.evaluate(name), value.toString());
            }
        }

        return attributes;
    }

    private void checkAccountStatus(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[22]);
        }
    }

    private void notifyLogin(Account account, String password) throws Request.RequestException {
        this.context.post(new AccountPasswordRequest(account, password));
    }

    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        List<Group> groups = CollectionTools.newLinkedList();

        for (String name : account.getGroups()) {
            Group group = this.context.post(new GroupRequest(name)).getGroup();
            if (group != null) {
                groups.add(group);
            }
        }

        return groups;
    }

    //--------------------------------------------------------------------------
    // Logging
    //--------------------------------------------------------------------------

    private void logCreated() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[10]);
        }
    }

    private void logStarting() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(strings[19], this.context.getName()));
        }
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopping() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(strings[11], this.context.getName()));
        }
    }

    private void logDisposing() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[18]);
        }
    }

    private void logNullColumn(int i) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[20], i));
        }
    }

    private void logNullValue(String name) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[0], name));
        }
    }

    private void logError(Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, strings[13], e);
        }
    }

    //--------------------------------------------------------------------------
    // String constants
    //--------------------------------------------------------------------------

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key to recover the string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
