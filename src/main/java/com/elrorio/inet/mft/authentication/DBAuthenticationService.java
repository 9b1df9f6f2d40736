/*
 * Authenticates a password login by running a configured SQL query or stored procedure and
 * counting any returned row as success. The constructor builds a connection pool from the
 * Importer's URI and database credentials and keeps the SQL pattern, optional hasher and statement
 * type. handle takes a pooled connection and builds the statement with the login and the password,
 * hashed when a hasher is set, in place of the quoted '%username%' and '%password%' placeholders.
 * The result set stays open through the policy check and account creation, so its columns can feed
 * DbColumnFilter. The finally block then closes all three JDBC objects.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.datastore.FindOrCreateAccountRequest;
import com.elrorio.inet.mft.requests.LoginAllowedRequest;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.RegexpFilter;
import com.elrorio.util.StringFilter;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.event.HandleException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import javax.sql.DataSource;

public class DBAuthenticationService extends DomainService implements PasswordAuthenticationRequest.Handler {
    /**
     * Values compared with the configured statement type; only STORED_PROCEDURE_STATEMENT selects
     * a callable statement, and any other value, null included, gives a prepared statement.
     */
    public static final String QUERY_STATEMENT = "Query";
    public static final String STORED_PROCEDURE_STATEMENT = "Stored Procedure";


    public DBAuthenticationService(Domain domain, Importer importer) throws Exception {
        super(domain);

        factory = new PooledDataSourceFactory(importer.getUri(), importer.getUsername(), importer.getPassword());
        // The pool is built here, so an exception from the factory leaves the constructor and no
        // service is bound.
        dataSource = factory.create();

        this.sqlPattern = importer.getSqlPattern();
        Assert.isValidString(sqlPattern);

        this.accountCreator = importer.getAccountCreator();

        this.hasher = importer.getHasher();

        this.statementType = importer.getStatementType();

        logger.log(Level.INFO, "DB Authentication Service started. Domain: " + this.domain);

        bindEvents();
    }

    public void export(Exporter exporter) {
        // Connection settings are read back from the factory, which is the only place they are
        // kept.
        exporter.setUri(factory.getUri());
        exporter.setUsername(factory.getUsername());
        exporter.setPassword(factory.getPassword());
        exporter.setSqlPattern(sqlPattern);
        exporter.setAccountCreator(accountCreator);
        exporter.setHasher(hasher);
        exporter.setStatementType(statementType);
    }


    //////////////////////////////////////////////////////////////////////////////
    // PasswordAuthenticationRequest.Handler implementation
    //
    public void handle(PasswordAuthenticationRequest request) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = dataSource.getConnection();
            statement = createStatement(request, connection);
            resultSet = statement.executeQuery();
            // An empty result means the login was rejected; extra rows are ignored, and only the
            // current row is used later.
            if (!resultSet.next()) throw new InvalidCredentialsException();

            // The policy check gets the raw password, not the hashed value used in SQL, and a null
            // account.
            new LoginAllowedRequest(domain, null, request.getPassword().toCharArray()).fire();

            createAccount(request, resultSet);

            request.setHandled();
        } catch (InvalidCredentialsException e) {
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.InvalidCredentialsException());
        } catch (LoginAllowedRequest.BadPasswordException e) {
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.BadPasswordException());
        } catch (Exception e) {
            logger.log(Level.INFO, "Authentication failed.", e);
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.VerificationException(e));
        }
        finally {
            // Runs on every path; if an earlier step failed, the later of the three references are
            // still null.
            DBTools.close(resultSet, statement, connection);
        }
    }
    //
    // PasswordAuthenticationRequest.Handler implementation
    //////////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////////
    // Object overrides
    //
    public String toString() {
        return "DB authentication service";
    }
    //
    // Object overrides
    //////////////////////////////////////////////////////////////////////////////


    protected synchronized void bindEvents() {
        super.bindEvents();

        domain.bind(PasswordAuthenticationRequest.class, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(PasswordAuthenticationRequest.class, this);

        super.unbindEvents();
    }

    /**
     * Hashing is applied only to the value put into the statement. For example, with a hasher,
     * login bob and password pw, the password slot gets hasher.createHash("bob", "pw").
     */
    private PreparedStatement createStatement(PasswordAuthenticationRequest request, Connection connection) throws SQLException {
        String username = request.getLogin();
        String password = request.getPassword();
        if (hasher != null) {
            password = hasher.createHash(username, password);
        }

        StatementBuilder builder = new StatementBuilder();
        // Entries are keyed by the placeholders together with their single quotes, so the SQL
        // pattern must write them as '%username%' and '%password%' for them to match.
        builder.addEntry(new StatementBuilder.StringEntry(USERNAME_QUOTED_PATTERN, username));
        builder.addEntry(new StatementBuilder.StringEntry(PASSWORD_QUOTED_PATTERN, password));
        return STORED_PROCEDURE_STATEMENT.equals(statementType)
                ? builder.createCallableStatement(sqlPattern, connection)
                : builder.createPreparedStatement(sqlPattern, connection);
    }

    private void createAccount(PasswordAuthenticationRequest request, ResultSet resultSet) throws HandleException {
        boolean accountCreationRequested = request.isAccountCreationRequested();
        if (!accountCreationRequested || accountCreator == null) return;

        // DbColumnFilter reads from the current row of resultSet, which is why handle keeps it
        // open until after this call. The login still reaches the %username% placeholder through
        // the wrapped filter.
        StringFilter filter = new DbColumnFilter(resultSet, new RegexpFilter(USERNAME_PATTERN, request.getLogin()));
        new FindOrCreateAccountRequest(domain, request.getLogin(), request.getPassword(), filter, accountCreator).fire();
    }


    /**
     * Kept so export can report the URI and credentials the pool was built with.
     */
    private final PooledDataSourceFactory factory;
    private final DataSource dataSource;
    private final String sqlPattern;
    private final AccountCreator accountCreator;
    private final Hasher hasher;
    private final String statementType;

    private static final String USERNAME_PATTERN = "%username%";
    /**
     * Used only in createStatement; the unquoted form serves the account filter.
     */
    private final static String USERNAME_QUOTED_PATTERN = "'" + USERNAME_PATTERN + "'";
    private final static String PASSWORD_QUOTED_PATTERN = "'%password%'";

    public interface Importer {
        String getUri();

        String getUsername();

        String getPassword();

        String getSqlPattern();

        AccountCreator getAccountCreator();

        Hasher getHasher();

        String getStatementType();
    }

    public interface Exporter {
        void setUri(String uri);

        void setUsername(String username);

        void setPassword(String password);

        void setSqlPattern(String sqlPattern);

        void setAccountCreator(AccountCreator accountCreator);

        void setHasher(Hasher hasher);

        void setStatementType(String statementType);
    }
}
