package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AccountRequestHandler;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AccountPasswordRequest;
import com.elrorio.inet.filetransfer.AccountTemplateUpdateRequest;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.CancelRequestException;
import com.elrorio.inet.filetransfer.FlagsRequestException;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.mft.subsystems.TextReplacements;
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

public class DatabaseAuthenticationService2 extends AbstractService<EventContext> implements AuthenticationService, AccountRequestHandler {

    public static final String loginQueryTemplate = decrypt(decodeToChars(""));
    public static final String hashModeOption = decrypt(decodeToChars(""));
    private static final String loginColumn = decrypt(decodeToChars(""));
    private static final String passwordColumn = decrypt(decodeToChars(""));

    private static final String[] strings;

    static
    {
        String[] values = new String[24];
        values[0] = decrypt(decodeToChars(""));
        values[1] = decrypt(decodeToChars(""));
        values[2] = decrypt(decodeToChars(""));
        values[3] = decrypt(decodeToChars(""));
        values[4] = decrypt(decodeToChars(""));
        values[5] = decrypt(decodeToChars(""));
        values[6] = decrypt(decodeToChars(""));
        values[7] = decrypt(decodeToChars(""));
        values[8] = decrypt(decodeToChars(""));
        values[9] = decrypt(decodeToChars(""));
        values[10] = decrypt(decodeToChars(""));
        values[11] = decrypt(decodeToChars(""));
        values[12] = decrypt(decodeToChars(""));
        values[13] = decrypt(decodeToChars(""));
        values[14] = decrypt(decodeToChars(""));
        values[15] = decrypt(decodeToChars(""));
        values[16] = decrypt(decodeToChars(""));
        values[17] = decrypt(decodeToChars(""));
        values[18] = decrypt(decodeToChars(""));
        values[19] = decrypt(decodeToChars(""));
        values[20] = decrypt(decodeToChars(""));
        values[21] = decrypt(decodeToChars(""));
        values[22] = decrypt(decodeToChars(""));
        values[23] = decrypt(decodeToChars(""));
        strings = values;
    }

    private final String jdbcUrl;
    private final String dbUser;
    private final String dbPassword;
    private final String selectQuery;
    private final String queryMode;
    private final String defaultGroupName;
    private final Hasher hasher;
    private final DataSource dataSource;
    private final Logger logger;
    private VirtualFileBuilder accountPolicy;

    public DatabaseAuthenticationService2(String jdbcUrl, String dbUser, String dbPassword, String selectQuery, String queryMode, String defaultGroup, Hasher hasher) throws Exception {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;

        Assert.notNull(dbUser);
        this.dbUser = dbUser;

        Assert.notNull(dbPassword);
        this.dbPassword = dbPassword;

        PooledDataSourceFactory dataSourceFactory = new PooledDataSourceFactory(this.jdbcUrl, this.dbUser, this.dbPassword);
        dataSource = dataSourceFactory.create();

        Assert.isValidString(selectQuery);
        this.selectQuery = selectQuery;
        this.queryMode = queryMode;
        defaultGroupName = defaultGroup;
        this.hasher = hasher;
        logger = Logger.getLogger(strings[11]);
        logInitialized();
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        PreparedStatement statement;
        ResultSet rs;
        statement = null;
        rs = null;
        Connection connection = null;
        try {
            connection = openConnection();
            String login = credentials.getLogin();
            String password = credentials.getPassword();
            statement = prepareLoginStatement(connection, login, password);
            rs = statement.executeQuery();
            if (!rs.next())
                throw new InvalidCredentialsException();
        } catch (AuthenticationException ae) {
            throw ae;
        } catch (Exception ex) {
            throw new AuthenticationException(ex);
        }
        finally {
            DBTools.close(rs, statement, connection);
        }
    }

    public boolean handle30(AccountRequest request, EventContext context) throws Request.RequestException {
        PreparedStatement statement;
        ResultSet rs;
        statement = null;
        rs = null;
        Connection connection = null;
        try {
            connection = openConnection();
            String login = request.getUsername();
            String password = request.getPassword();
            statement = prepareLoginStatement(connection, login, password);
            rs = statement.executeQuery();
            if (!rs.next())
                throw new AuthenticationException();
            // Unknown accounts are only created from the template on secure requests
            Account account = resolveAccount(login, password, rs, request.isSecure() && defaultGroupName != null);
            checkAccountUsable(account);
            postLoginNotice(account, password);
            InetAddress clientInetAddress = InetAddress.getByName(request.getDomain());
            account.verifyAddress(clientInetAddress);
            Collection groups = collectGroups(account);
            request.setContext(account, groups, accountPolicy.createFileFromAccount(account, password, groups, TextReplacements.fullReplacer(this.context.getName(), login, account.getGroupName())));
        } catch (AuthenticationException authentication) {
            throw new Request.RequestException(request, strings[0]);
        } catch (FlagsRequestException exception) {
            throw new Request.RequestException(request, strings[2]);
        } catch (CancelRequestException cancelRequestException) {
            throw new Request.RequestException(request, strings[3]);
        } catch (com.elrorio.inet.mft.subsystems.ConfigurationException config) {
            throw new Request.RequestException(request, strings[1]);
        }
        catch (Exception ex) {
            logError(ex);
            throw new Request.RequestException(request, ex.getMessage());
        }
        finally {
            DBTools.close(rs, statement, connection);
        }
        return true;
    }

    public String toString() {
        return strings[16] + jdbcUrl + '\'' + strings[20] + dbUser + '\'' + strings[21] + strings[18] + selectQuery + '\'' + strings[17] + queryMode + '\'' + strings[19] + defaultGroupName + '\'' + strings[15] + hasher + strings[22] + dataSource + strings[14] + super.toString();
    }

    protected void actualStart() throws Exception {
        accountPolicy = new ResourceCollector(context);
        logStart();
        attachListener();
    }

    protected void actualStop() {
        detachListener();
        logStop();
    }

    protected void actualDispose() {
        logDispose();
    }

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    private Connection openConnection() throws SQLException {
        Connection connection;
        synchronized (dataSource) {
            try {
                connection = dataSource.getConnection();
            } catch (SQLException exception) {
                // one retry, e.g. after a stale pooled connection
                logger.log(Level.FINE, strings[10], exception);
                connection = dataSource.getConnection();
            }
        }
        return connection;
    }

    private PreparedStatement prepareLoginStatement(Connection connection, String login, String password) throws SQLException {
        String hashed = password;
        if(hasher != null) hashed = hasher.createHash(login, hashed);

        QueryBuilder builder = new QueryBuilder();
        builder.addParameter(new QueryParameter(loginColumn, login));
        builder.addParameter(new QueryParameter(passwordColumn, hashed));
        return hashModeOption.equals(queryMode) ? builder.prepareCall(selectQuery, connection) : builder.prepareStatement(selectQuery, connection);
    }

    private Account resolveAccount(String username, String password, ResultSet rs, boolean autoCreate) throws Exception {

        AccountLookupRequest lookupRequest = new AccountLookupRequest(username);
        Account account = context.post(lookupRequest).b();
        if (account != null)
            return account;
        else if (!autoCreate)
            throw new Exception(String.format(strings[7], username));

        AccountTemplateUpdateRequest templateRequest = new AccountTemplateUpdateRequest(defaultGroupName);
        Account newAccount = context.post(templateRequest).b().createAccount(username, password, TextReplacements.compositeReplacer(context.getName(), username, readRowAttributes(rs)));

        AccountEvent accountEvent = new AccountEvent(context, newAccount);
        accountEvent.dispatch();
        return newAccount;
    }

    private Map<String, String> readRowAttributes(ResultSet rs) throws Exception {
        ResultSetMetaData metaData;
        metaData = rs.getMetaData();
        UnaryFunction slashSubstituter = TextReplacements.slashSubstituter();
        UnaryFunction backslashSubstituter = TextReplacements.backslashSubstituter();
        Map result = CollectionTools.newMap();
        int i = 1;
        do {
            try {
                if(i > metaData.getColumnCount())
                    break;
                String columnName = metaData.getColumnName(i);
                if (columnName == null) {
                    logNullColumnIndex(i);
                    continue;
                }
                Object columnValue = rs.getObject(i);
                if (columnValue == null)
                    logNullColumnValue(columnName);
                else {
                    result.put((String) slashSubstituter.evaluate(columnName), columnValue.toString());
                    result.put((String) backslashSubstituter.evaluate(columnName), columnValue.toString());
                }
            }
            finally {
                i++;
            }
        } while(true);
        return result;
    }

    private void checkAccountUsable(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired())
            throw new Exception(strings[13]);
    }

    private void postLoginNotice(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    private Collection<Group> collectGroups(Account account) throws Request.RequestException {
        List groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = (Group) context.post(new GroupRequest(groupName)).b();
            if (group != null)
                groups.add(group);
        }

        return groups;
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[9]);
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[8], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[4], context.getName()));
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[23]);
    }

    private void logNullColumnIndex(int i) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(strings[5], Integer.valueOf(i)));
    }

    private void logNullColumnValue(String columnName) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(strings[6], columnName));
    }

    private void logError(Exception exception) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[12], exception);
    }

    private static char[] decodeToChars(String s)
    {
        char cs[] = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 'u';
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String decrypt(char toDecrypt[])
    {
        for(int i = 0; i < toDecrypt.length; i++)
        {
            char ch = toDecrypt[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 117;
                    break;
            }
            toDecrypt[i] = (char)(ch ^ key);
        }

        return (new String(toDecrypt)).intern();
    }
}
