package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.BaseInetException;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.VfsEventListener;
import com.elrorio.inet.mft.AccountSessionSetup;
import com.elrorio.inet.mft.AccountTemplateLookupEvent;
import com.elrorio.inet.mft.QuotaExceededException;
import com.elrorio.inet.mft.SessionException;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.GroupLookupEvent;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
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

import javax.sql.DataSource;

public class DatabaseAuthenticationService extends BaseEventService implements AuthenticationService, VfsEventListener {

    public static final String MODE_QUERY = decodeChars(toXorChars(""));
    public static final String MODE_CALL = decodeChars(toXorChars(""));

    private static final String LOGIN_COLUMN = decodeChars(toXorChars(""));
    private static final String PASSWORD_COLUMN = decodeChars(toXorChars(""));

    private final String url;
    private final String user;
    private final String password;
    private final String query;
    private final String mode;
    private final String accountStoreName;
    private final Hasher hasher;
    private final FileSystemFactory fileSystemFactory;
    private final PooledDataSourceFactory dataSourceFactory;
    private final DataSource dataSource;

    public DatabaseAuthenticationService(EventContext context, String url, String user, String password, String query, String mode,
                                         String accountStoreName, Hasher hasher) throws Exception {
        super(context);
        Assert.isValidString(url);
        this.url = url;
        Assert.notNull(user);
        this.user = user;
        Assert.notNull(password);
        this.password = password;
        dataSourceFactory = new PooledDataSourceFactory(this.url, this.user, this.password);
        dataSource = dataSourceFactory.create();
        Assert.isValidString(query);
        this.query = query;
        this.mode = mode;
        this.accountStoreName = accountStoreName;
        this.hasher = hasher;
        fileSystemFactory = new FileSystemFactory(this.context);
        logger.log(Level.INFO, strings[8] + this.context);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getQuery() {
        return query;
    }

    public String getMode() {
        return mode;
    }

    public String getAccountStoreName() {
        return accountStoreName;
    }

    public Hasher getHasher() {
        return hasher;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            conn = dataSource.getConnection();
            stmt = prepareStatement(conn, credentials.getLogin(), credentials.getPassword());
            rset = stmt.executeQuery();

            if (!rset.next()) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception ex) {
            throw new AuthenticationException(ex);
        } finally {
            DBTools.close(rset, stmt, conn);
        }
    }

    public void handle(VfsEvent event) {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            conn = dataSource.getConnection();
            String name = event.getName();
            String path = event.getPath();
            stmt = prepareStatement(conn, name, path);
            rset = stmt.executeQuery();

            if (!rset.next()) {
                throw new InvalidCredentialsException();
            }
            Account account = resolveAccount(name, path, rset, event.isRecursive() && accountStoreName != null);
            checkAccount(account);
            recordLogin(account, path);
            Group group = lookupGroup(account);
            event.setResult(account, group, fileSystemFactory.create(account, path, group, Variables.templateFilter(context.getName(), name)));
        } catch (InvalidCredentialsException e) {
            event.fail(new LoginFailedResponse());
        } catch (QuotaExceededException e) {
            event.fail(new BasicEvent());
        } catch (Exception ex) {
            logger.log(Level.INFO, strings[5], ex);
            event.fail(new BaseInetException(ex));
        } finally {
            DBTools.close(rset, stmt, conn);
        }
    }

    @Override
    public String toString() {
        return strings[4];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(VfsEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(VfsEvent.class, this);
        super.unbindEvents();
    }

    private PreparedStatement prepareStatement(Connection conn, String name, String password) throws SQLException {
        String paramPassword = password;

        if (hasher != null) {
            paramPassword = hasher.createHash(name, password);
        }

        StatementBuilder builder = new StatementBuilder();
        builder.add(new NamedParameter(LOGIN_COLUMN, name));
        builder.add(new NamedParameter(PASSWORD_COLUMN, paramPassword));

        return (MODE_CALL.equals(mode)) ? builder.prepareCall(query, conn) : builder.prepareStatement(query, conn);
    }

    private Account resolveAccount(String name, String path, ResultSet rs, boolean create) throws Exception {
        AccountLookupEvent ev = new AccountLookupEvent(context, name);
        Account account;

        if ((account = ev.dispatch().getAccount()) != null) {
            return account;
        }

        if (!create) {
            throw new Exception(strings[7] + name + strings[6]);
        }

        account = new AccountTemplateLookupEvent(context, accountStoreName).dispatch().getTemplate().createAccount(name, path, Variables.templateFilter(context.getName(), name, extractAttributes(rs)));
        new AccountSaver(context, account).save();

        return account;
    }

    private Map<String, String> extractAttributes(ResultSet rs) throws Exception {
        boolean strict = AccountStateException.strict;
        ResultSetMetaData meta = rs.getMetaData();
        UnaryFunction columnPattern = Variables.dbcolumnPattern();
        UnaryFunction altPattern = Variables.queryattrPattern();
        Map attributes = CollectionTools.newMap();

        for (int i = 1; i <= meta.getColumnCount(); i++) {
            String col = meta.getColumnName(i);
            if (col == null) {
                logger.log(Level.INFO, strings[1] + i + strings[3]);
                if (!strict) {
                    continue;
                }
            }

            Object value = rs.getObject(i);

            if (value == null) {
                logger.log(Level.INFO, strings[2] + col + strings[0]);
                if (strict) {
                    attributes.put((String) columnPattern.evaluate(col), value.toString());
                    attributes.put((String) altPattern.evaluate(col), value.toString());
                }
            } else {
                attributes.put((String) columnPattern.evaluate(col), value.toString());
                attributes.put((String) altPattern.evaluate(col), value.toString());
            }
            if (strict) {
                break;
            }
        }
        return attributes;
    }

    private void checkAccount(Account account) throws AccountStateException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }

        if (!account.isEnabled() || account.isExpired()) {
            throw new AccountStateException();
        }
    }

    private void recordLogin(Account account, String path) throws SessionException {
        new AccountSessionSetup(context, account, path).execute();
    }

    private Group lookupGroup(Account account) {
        return new GroupLookupEvent(context, account.getGroupName()).dispatch().getGroup();
    }

    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
    };

    // Decodes the XOR-encoded string table.
    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x1f;
        }
        return result;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case  0: chars[i] ^= 0x0a; break;
                case  1: chars[i] ^= 0x37; break;
                case  2: chars[i] ^= 0x61; break;
                case  3: chars[i] ^= 0x3f; break;
                default: chars[i] ^= 0x1f; break;
            }
        }
        return new String(chars).intern();
    }
}
