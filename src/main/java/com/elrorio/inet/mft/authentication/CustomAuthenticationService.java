/*
 * Authenticates password logins through a pluggable Authentication object instead of stored
 * accounts, then can mirror the user into the datastore. handle runs three steps in order:
 * authentication.perform on login and password, a LoginAllowedRequest, then createAccount. A step
 * that throws stops the rest, so a refused login never reaches account creation. Every outcome
 * ends as setHandled or an error set on the request. An Importer supplies the configuration at
 * construction, and export hands the same values to an Exporter.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.datastore.FindOrCreateAccountRequest;
import com.elrorio.inet.mft.requests.LoginAllowedRequest;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.RegexpFilter;
import com.elrorio.util.StringFilter;
import com.elrorio.util.event.HandleException;

import java.util.logging.Level;

public class CustomAuthenticationService extends DomainService implements PasswordAuthenticationRequest.Handler {

    public CustomAuthenticationService(Domain domain, Importer importer) {
        super(domain);

        this.authentication = importer.getAuthentication();
        // The authentication is required; the account creator may be null, which turns account
        // creation off.
        Assert.notNull(authentication);

        this.accountCreator = importer.getAccountCreator();

        logger.log(Level.INFO, "Custom Authentication Service started. Domain: " + this.domain);

        // Registration comes last, after both final fields are set, so no request reaches a partly
        // built service.
        bindEvents();
    }

    public void export(Exporter exporter) {
        exporter.setAuthentication(authentication);
        exporter.setAccountCreator(accountCreator);
    }


    //////////////////////////////////////////////////////////////////////////////
    // PasswordAuthenticationRequest.Handler implementation
    //
    public void handle(PasswordAuthenticationRequest request) {
        try {
            authenticate(request);

            // The policy check gets a null account, so it can judge only the password.
            new LoginAllowedRequest(domain, null, request.getPassword().toCharArray()).fire();

            createAccount(request);

            request.setHandled();
        } catch (InvalidCredentialsException e) {
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.InvalidCredentialsException());
        } catch (LoginAllowedRequest.BadPasswordException e) {
            request.setError(new com.elrorio.inet.protocol.PasswordAuthenticationRequest.BadPasswordException());
        } catch (Exception e) {
            logger.log(Level.INFO, "Authentication failed.", e);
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
        return "Custom authentication service";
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
        boolean result = authentication.perform(request.getLogin(), request.getPassword());
        if (!result) throw new InvalidCredentialsException();
    }

    /**
     * Creation runs only when the client asked for it and a creator is configured; otherwise the
     * login still succeeds without touching the datastore.
     */
    private void createAccount(PasswordAuthenticationRequest request) throws HandleException {
        boolean accountCreationRequested = request.isAccountCreationRequested();
        if (!accountCreationRequested || accountCreator == null) return;

        // The filter pairs the %username% placeholder with this login for the find-or-create
        // request.
        StringFilter filter = new RegexpFilter(USERNAME_PATTERN, request.getLogin());
        new FindOrCreateAccountRequest(domain, request.getLogin(), request.getPassword(), filter, accountCreator).fire();
    }


    private final Authentication authentication;
    private final AccountCreator accountCreator;

    private static final String USERNAME_PATTERN = "%username%";

    /**
     * Configuration source read once in the constructor; Exporter is its counterpart for writing
     * the values back out.
     */
    public interface Importer {
        Authentication getAuthentication();

        AccountCreator getAccountCreator();
    }

    public interface Exporter {
        void setAuthentication(Authentication authentication);

        void setAccountCreator(AccountCreator accountCreator);
    }

}
