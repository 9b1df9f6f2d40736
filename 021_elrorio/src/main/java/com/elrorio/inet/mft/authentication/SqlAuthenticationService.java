package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.ExceptionResponse;
import com.elrorio.inet.FileEvent;
import com.elrorio.inet.FileEventListener;
import com.elrorio.inet.InvalidCredentialsResponse;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountProviderLookup;
import com.elrorio.inet.mft.LoginRecordException;
import com.elrorio.inet.mft.LoginRecorder;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.GroupByNameQuery;
import com.elrorio.inet.mft.subsystems.PathFunctions;
import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.collections.ReplaceFunction;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.event.EventContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;

import javax.sql.DataSource;

public class SqlAuthenticationService extends AbstractAuthenticationComponent implements AuthenticationService, FileEventListener {
    public static final String statementPrefix = xorDecode(toXorChars(""));
    public static final String procedureKind = xorDecode(toXorChars(""));
    private static final String loginColumn = xorDecode(toXorChars(""));
    private static final String passwordColumn = xorDecode(toXorChars(""));

    private final String url;
    private final String username;
    private final String password;
    private final String query;
    private final String queryType;
    private final String domain;
    private final Hasher hasher;
    private final VirtualFileSystemFactory subsystem;
    private final PooledDataSourceFactory dataSourceFactory;
    private final DataSource dataSource;

    private static final String[] messages = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

   public SqlAuthenticationService(
        EventContext eventContext,
        String url, String username, String password,
        String query, String queryType,
        String domain,
        Hasher hasher
    ) throws Exception {
        super(eventContext);

        Assert.isValidString(url);
        this.url = url;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(password);
        this.password = password;

        dataSourceFactory = new PooledDataSourceFactory(this.url, this.username, this.password);
        dataSource = dataSourceFactory.create();

        Assert.isValidString(query);
        this.query = query;

        this.queryType = queryType;
        this.domain = domain;
        this.hasher = hasher;

        subsystem = new VirtualFileSystemFactory(this.eventContext);

        logger.log(Level.INFO, messages[3]+ this.eventContext);

        bindEvents();
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getQuery() {
        return query;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getDomain() {
        return domain;
    }

    public Hasher getHasher() {
        return hasher;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        try {
            connection = dataSource.getConnection();
            statement = createStatement(connection, credentials.getLogin(), credentials.getPassword());
            result = statement.executeQuery();

            if (!result.next()) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            DBTools.close(result, statement, connection);
        }
    }

    public void onAuthenticationRequest(FileEvent event) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        try {
            connection = dataSource.getConnection();
            String login = event.getSourcePath();
            String password = event.getTargetPath();

            statement = createStatement(connection, login, password);
            result = statement.executeQuery();

            // no results, bad creds
            if (!result.next()) {
                throw new InvalidCredentialsException();
            }

            boolean allowNewUser = (event.isOverwrite() && domain != null);
            Account account = getOrCreateAccount(login, password, result, allowNewUser);
            validateAccount(account);
            recordLogin(account, password);
            Group group = getAccountGroup(account);

            event.setResult(account, group, subsystem.createFileSystem(account, password, group,
                PathFunctions.pathPipeline(eventContext.getName(), login)
            ));

        } catch (InvalidCredentialsException e) {
            event.setError(new InvalidCredentialsResponse());
        } catch (AccessDeniedException e) {
            event.setError(new AccessDeniedResponse());
        } catch (Exception e) {
            logger.log(Level.INFO, messages[2], e);
            event.setError(new ExceptionResponse(e));
        } finally {
            DBTools.close(result, statement, connection);
        }
    }

    @Override
    public String toString() {
        return messages[4];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(FileEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(FileEvent.class, this);
        super.unbindEvents();
    }


    private PreparedStatement createStatement(Connection connection, String login, String password) throws SQLException {
        if (hasher != null) {
            password = hasher.createHash(login, password);
        }

        StatementFactory statementFactory = new StatementFactory();
        statementFactory.addParameter(new StatementParameter(loginColumn, login));
        statementFactory.addParameter(new StatementParameter(passwordColumn, password));

        if (procedureKind.equals(queryType)) {
            return statementFactory.prepareCall(query, connection);
        } else {
            return statementFactory.prepareStatement(query, connection);
        }
    }

    private Account getOrCreateAccount(String login, String password, ResultSet rs, boolean allowCreate) throws Exception {
        Account account = new AccountLookup(eventContext, login).execute().getValue();

        if (account != null) {
            return account;
        } else if (!allowCreate) {
            throw new Exception(messages[0] + login + messages[1]);
        }

        AccountProviderLookup lookup = new AccountProviderLookup(eventContext, domain);
        Account newAccount = lookup.execute().getValue().createAccount(login, password,
            PathFunctions.mappedPipeline(eventContext.getName(), login, buildAttributes(rs)));

        new AccountSaver(eventContext, newAccount).save();

        return newAccount;
    }

    private Map<String, String> buildAttributes(ResultSet rs) throws Exception {
        int flag = AccountDisabledException.flag;
        ResultSetMetaData metaData = rs.getMetaData();
        ReplaceFunction tabReplacer = PathFunctions.tabReplacer();
        ReplaceFunction newlineReplacer = PathFunctions.newlineReplacer();
        Map<String, String> attributes = CollectionTools.newMap();

        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String columnName = metaData.getColumnName(i);
            String data = rs.getObject(i).toString();

            attributes.put(tabReplacer.apply(columnName), data);
            attributes.put(newlineReplacer.apply(columnName), data);

            if (flag != 0) {
                break;
            }
        }

        return attributes;
    }

    private void validateAccount(Account account) throws AccountDisabledException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        boolean accountEnabled = account.isEnabled();
        boolean accountExpired = account.isExpired();
        if (!accountEnabled || accountExpired) {
            throw new AccountDisabledException();
        }
    }

    private void recordLogin(Account account, String password) throws LoginRecordException {
        new LoginRecorder(eventContext, account, password).execute();
    }

    private Group getAccountGroup(Account account) {
        return new GroupByNameQuery(eventContext, account.getGroupName()).execute().getValue();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ((char) 101);
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= ((char) (((char[]) new char[] {(char)45,(char)39,(char)50,(char)77,(char)101}) [(i % 5)]));
        }
        return new String(chars).intern();
    }
}
