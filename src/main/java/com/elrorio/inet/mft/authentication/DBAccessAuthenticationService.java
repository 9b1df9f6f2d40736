/*
 * Authenticates a password login by opening a database connection with the login and password as
 * the database's own user credentials. The URL comes from the Importer and is checked with
 * Assert.isValidString. The connection is closed at once, since only whether it opened matters.
 * The rest follows the same flow as the other services here: a LoginAllowedRequest with no
 * account, an optional find-or-create of a local account, then setHandled, with failures set as
 * protocol errors on the request. export hands the URL and account creator back to an Exporter.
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

import java.sql.Connection;
import java.util.logging.Level;

public class DBAccessAuthenticationService extends DomainService implements PasswordAuthenticationRequest.Handler {

    public DBAccessAuthenticationService(Domain domain, Importer importer) {
        super(domain);

        this.url = importer.getUrlString();
        Assert.isValidString(url);

        this.accountCreator = importer.getAccountCreator();

        logger.log(Level.INFO, "DB Access Authentication Service started. Domain: " + this.domain);

        bindEvents();
    }

    public void export(Exporter exporter) {
        exporter.setUrlString(url);
        exporter.setAccountCreator(accountCreator);
    }


    //////////////////////////////////////////////////////////////////////////////
    // PasswordAuthenticationRequest.Handler implementation
    //
    public void handle(PasswordAuthenticationRequest request) {
        try {
            // Throws InvalidCredentialsException for any connection failure, so a server-side
            // problem looks like a bad password to the client.
            authenticate(request);

            new LoginAllowedRequest(domain, null, request.getPassword().toCharArray()).fire();

            createAccount(request);

            request.setHandled();
        } catch (InvalidCredentialsException e) {
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.InvalidCredentialsException());
        } catch (LoginAllowedRequest.BadPasswordException e) {
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.BadPasswordException());
        } catch (Exception e) {
            logger.log(Level.INFO, "Authentication error.", e);
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.VerificationException(e));
        }
    }
    //
    // PasswordAuthenticationRequest.Handler implementation
    //////////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////////
    // Object overrides
    //
    public String toString() {
        return "DB access authentication service";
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

    private void authenticate(PasswordAuthenticationRequest request) throws InvalidCredentialsException {
        try {
            Connection connection = DBTools.getConnection(url, request.getLogin(), request.getPassword());
            connection.close();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    private void createAccount(PasswordAuthenticationRequest request) throws Exception {
        boolean accountCreationRequested = request.isAccountCreationRequested();
        // Creation runs only when the client asked for it and a creator is configured; a null
        // creator turns the feature off.
        if (!accountCreationRequested || accountCreator == null) return;

        // Pairs the %username% placeholder with the login for the find-or-create request.
        StringFilter filter = new RegexpFilter(USERNAME_PATTERN, request.getLogin());
        new FindOrCreateAccountRequest(domain, request.getLogin(), request.getPassword(), filter, accountCreator).fire();
    }


    /**
     * Connection URL handed to DBTools.getConnection on every login; no connection is kept between
     * requests.
     */
    private final String url;
    private final AccountCreator accountCreator;

    private static final String USERNAME_PATTERN = "%username%";

    public interface Importer {
        String getUrlString();

        AccountCreator getAccountCreator();
    }

    public interface Exporter {
        void setUrlString(String urlString);

        void setAccountCreator(AccountCreator accountCreator);
    }
}
