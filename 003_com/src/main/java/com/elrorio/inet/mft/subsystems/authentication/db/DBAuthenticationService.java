package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.AccountException;
import com.elrorio.inet.mft.LoginAllowedRequest;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory$CreationException;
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
import com.elrorio.util.event.Request;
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

public class DBAuthenticationService extends AbstractDomain implements AuthenticationService, RequestHandler {
    public static final String QUERY_STATEMENT;    public static final String STORED_PROCEDURE_STATEMENT;
    private static final String USERNAME_QUOTED_PATTERN;
    private static final String PASSWORD_QUOTED_PATTERN;
    private final String uri;
    private final String username;
    private final String password;
    private final String sqlPattern;
    private final String statementType;
    private final String template;
    private final Hasher hasher;
    private final FileSystemFactory fileSystemFactory;
    private final DataSource dataSource;
    private static final String[] strings;

    static {
        String[] values = new String[22];
        QUERY_STATEMENT = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        USERNAME_QUOTED_PATTERN = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        PASSWORD_QUOTED_PATTERN = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        STORED_PROCEDURE_STATEMENT = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[0] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[1] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[2] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[3] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[4] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[5] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[6] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[7] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[8] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[9] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[10] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[11] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[12] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[13] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[14] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[15] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[16] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[17] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[18] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[19] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[20] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        values[21] = DBAuthenticationService.decodeString(DBAuthenticationService.encodeChars(""));
        strings = values;
    }

    public DBAuthenticationService(EventContext context, String uri, String username, String password, String sqlPattern, String statementType, String template, Hasher hasher) throws Exception {
        super(context);
        Assert.isValidString(uri);
        this.uri = uri;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
        dataSource = (new PooledDataSourceFactory(this.uri, this.username, this.password)).create();
        Assert.isValidString(sqlPattern);
        this.sqlPattern = sqlPattern;
        this.statementType = statementType;
        this.template = template;
        this.hasher = hasher;
        fileSystemFactory = new CommonFileSystemFactory(domain);
        logger = Logger.getLogger(strings[1]);
        logServiceCreated();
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
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = createStatement(connection, credentials.getLogin(), credentials.getPassword());
            rs = ps.executeQuery();
            if(!rs.next()) {
                throw new InvalidCredentialsException();
            }
        } catch(AuthenticationException e) {
            throw e;
        } catch(Exception e) {
            throw new AuthenticationException(e);
        } finally {
      DBTools.close(rs, ps, connection);
    }
  }

    public boolean handle(AuthenticationRequest pRequest, EventContext pContext) throws Request.RequestException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
      connection = getConnection();
      String login = pRequest.getLogin();
      String pass = pRequest.getPassword();
      ps = createStatement(connection, login, pass);
      rs = ps.executeQuery();
      if(!rs.next()) {
        throw new AuthenticationException();
      }
      Account account = getAccount(login, pass, rs, pRequest.isAccountCreationAllowed() && template != null);
      assertAccountValid(account);
            assertLoginAllowed(account, pass);
      Group group = getGroup(account);
      pRequest.accept(account, group, fileSystemFactory.create(account, pass, group, Variables.templateFilter(domain.getName(), login)));
            return true;
        } catch(AuthenticationException e) {
            throw new Request.RequestException(pRequest, strings[20]);
        } catch(AccountException e) {
            throw new Request.RequestException(pRequest, strings[17]);
        } catch(AccessDeniedException e) {
            throw new Request.RequestException(pRequest, strings[19]);
        } catch(FileSystemFactory$CreationException e) {
            throw new Request.RequestException(pRequest, strings[18]);
        } catch(Exception e) {
            logError(e);
            throw new Request.RequestException(pRequest, e.getMessage());
        } finally {
      DBTools.close(rs, ps, connection);
    }
  }

    @Override
    public String toString() {
        return ((((((((((((((strings[11] + uri) + '\'') + strings[5] + username) + '\'') + strings[2] + strings[8]) + sqlPattern) + '\'') + strings[6] + statementType) + '\'') + strings[3] + template) + '\'') + strings[7] + hasher) + strings[10] + fileSystemFactory) + strings[9] + dataSource) + strings[4] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.attach(this, com.elrorio.inet.AuthenticationRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.detach(this, com.elrorio.inet.AuthenticationRequest.class);
        super.unbindEvents();
    }

    // Retries once, since a pooled connection may have gone stale
    private Connection getConnection() throws SQLException {
        synchronized(dataSource) {
            try {
                return dataSource.getConnection();
            } catch(SQLException e) {
                logger.log(Level.FINE, strings[0], e);
                return dataSource.getConnection();
            }
        }
    }

    private PreparedStatement createStatement(Connection pConnection, String name, String pass) throws SQLException {
        if(hasher != null) {
            pass = hasher.createHash(name, pass);
        }
        StatementBuilder sb = new StatementBuilder();
        sb.addEntry(new StatementBuilder$StringEntry(USERNAME_QUOTED_PATTERN, name));
        sb.addEntry(new StatementBuilder$StringEntry(PASSWORD_QUOTED_PATTERN, pass));
        return STORED_PROCEDURE_STATEMENT.equals(statementType) ? sb.createCallableStatement(sqlPattern, pConnection) : sb.createPreparedStatement(sqlPattern, pConnection);
    }

    private Account getAccount(String login, String pass, ResultSet resultSet, boolean createIfMissing) throws Exception {
        Account account = domain.post(new AccountLookupRequest(login)).getResult();
        if(account != null) {
            return account;
        }
        if(!createIfMissing) {
            throw new Exception(String.format(strings[16], login));
        } else {
            account = (new AccountTemplateRequest(domain, template)).post().getResult().createAccount(login, pass, Variables.templateFilter(domain.getName(), login, attributesMap(resultSet)));
            (new AccountCreatedEvent(domain, account)).fire();
            return account;
        }
    }

    private Map<String, String> attributesMap(ResultSet resultSet) throws Exception {
        ResultSetMetaData metaData = resultSet.getMetaData();
        UnaryFunction columnPattern = Variables.dbcolumnPattern();
        UnaryFunction attributePattern = Variables.queryattrPattern();
        Map<String, String> map = CollectionTools.newMap();
        for(int i = 1; i <= metaData.getColumnCount(); i++) {
            String columnName = metaData.getColumnName(i);
            if(columnName == null){
                logColumnNotAvailable(i);
            } else{
                Object value = resultSet.getObject(i);
                if(value == null){
                   logColumnValueNotAvailable(columnName);
                }else{
                    map.put((String) columnPattern.evaluate(columnName), value.toString());
                    map.put((String) attributePattern.evaluate(columnName), value.toString());
                }
            }
        }
        return map;
    }

    private void assertAccountValid(Account account) throws Exception {
        if(!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[15]);
        }
    }

    private void assertLoginAllowed(Account account, String s) throws Request.RequestException {
        domain.post(new LoginAllowedRequest(account, s));
    }

    private Group getGroup(Account account) throws Request.RequestException {
        return domain.post(new GroupRequest(account.getGroupName())).getResult();
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(strings[14], domain.getName());
            logger.log(Level.INFO, message);
        }
    }

    private void logColumnNotAvailable(int columnIndex) {
        if (logger.isLoggable(Level.FINE)) {
            String message = String.format(strings[21], columnIndex);
            logger.log(Level.FINE, message);
        }
    }

    private void logColumnValueNotAvailable(String columnName) {
        if (logger.isLoggable(Level.FINE)) {
            String message = String.format(strings[13], columnName);
            logger.log(Level.FINE, message);
        }
    }

    private void logError(Exception exception) {
    if (logger.isLoggable(Level.WARNING)) {
        String message = strings[12];
        logger.log(Level.WARNING, message, exception);
    }
  }
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
    }
        return chars;
  }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars) {
        int i = 0;
        while (i < chars.length) {
      char c = chars[i];
      switch (i % 5) {
      case 0:
          chars[i] = (char)(22 ^ c);
          break;
      case 1:
          chars[i] = (char)(89 ^ c);
                break;
      case 2:
          chars[i] = (char)(112 ^ c);
                break;
      case 3:
          chars[i] = (char)(53 ^ c);
                break;
      default:
          chars[i] = (char)(4 ^ c);
      }
      i++;
    }
    return new String(chars).intern();
  }
}
