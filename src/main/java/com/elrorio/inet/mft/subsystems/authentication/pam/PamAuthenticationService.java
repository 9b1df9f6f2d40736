/*
 * Domain service that checks password logins against PAM and can then create the matching local
 * account. For each PasswordAuthenticationRequest it verifies login and password with jpam, fires
 * LoginAllowedRequest with the password, optionally fires FindOrCreateAccountRequest, and marks
 * the request handled only when all three steps succeed. Failures are stored on the request as
 * error objects, not thrown. The debug setting lives in no field but as the level of the logger
 * named after the Pam class, which export reads back.
 */
package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.authentication.InvalidCredentialsException;
import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.datastore.FindOrCreateAccountRequest;
import com.elrorio.inet.mft.requests.LoginAllowedRequest;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.util.RegexpFilter;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends DomainService implements PasswordAuthenticationRequest.Handler {

    /**
     * Passed with the login to RegexpFilter when an account is created.
     */
    private static final String USERNAME_PATTERN = "%username%";

    /**
     * Null means accounts are never created; it is set once from the importer.
     */
    private final AccountCreator accountCreator;
    private final Pam pam = new Pam();

    public PamAuthenticationService(Domain domain, Importer importer) {
        super(domain);
        this.accountCreator = importer.getAccountCreator();
        // The logger is looked up by name and is therefore shared, so this level applies to every
        // instance of this service in the JVM.
        setDebugEnabled(importer.isDebugEnabled());
        logger.log(Level.INFO, new StringBuffer().append("PAM Authentication Service started. Domain: ").append(this.domain).toString());
        bindEvents();
    }

    public void export(PamAuthenticationService.Exporter exporter) {
        exporter.setDebugEnabled(isDebugEnabled());
        exporter.setAccountCreator(accountCreator);
    }

    public void handle(PasswordAuthenticationRequest request) {
        try {
            authenticate(request);
            // Runs only after PAM accepted the credentials; a BadPasswordException from it still
            // rejects the login.
            new LoginAllowedRequest(domain, null, request.getPassword().toCharArray()).fire();
            createAccount(request);
            request.setHandled();
        } catch (InvalidCredentialsException e) {
            request.setError(new PasswordAuthenticationRequest.InvalidCredentialsException());
        } catch (LoginAllowedRequest.BadPasswordException e) {
            request.setError(new PasswordAuthenticationRequest.BadPasswordException());
        } catch (Exception e) {
            logger.log(Level.INFO, "Authentication error.", e);
            request.setError(new PasswordAuthenticationRequest.VerificationException(e));
        }
    }

    public String toString() {
        return "PAM authentication service";
    }

    /**
     * The superclass binds first; unbindEvents removes this binding before calling the superclass,
     * the reverse order.
     */
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(PasswordAuthenticationRequest.class, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(PasswordAuthenticationRequest.class, this);
        super.unbindEvents();
    }

    private void authenticate(PasswordAuthenticationRequest request) throws InvalidCredentialsException {
        if (!pam.authenticateSuccessful(request.getLogin(), request.getPassword()))
            throw new InvalidCredentialsException();
    }

    private void createAccount(PasswordAuthenticationRequest request) throws Exception {
        // Skipped unless the request asks for creation and a template was configured.
        if (!request.isAccountCreationRequested() || accountCreator == null)
            return;
        new FindOrCreateAccountRequest(domain, request.getLogin(), request.getPassword(),
                new RegexpFilter(USERNAME_PATTERN, request.getLogin()), accountCreator).fire();
    }

    /**
     * Counts as enabled whenever FINE is loggable, so a level set on that logger from elsewhere,
     * or inherited from a parent, changes what export reports.
     */
    private boolean isDebugEnabled() {
        return Logger.getLogger(Pam.class.getName()).isLoggable(Level.FINE);
    }

    private void setDebugEnabled(boolean debugEnabled) {
        Logger.getLogger(Pam.class.getName()).setLevel(debugEnabled ? Level.FINE : Level.WARNING);
    }

    /**
     * Construction settings; the factory's Configuration implements both this and Exporter.
     */
    public interface Importer {

        public boolean isDebugEnabled();

        public AccountCreator getAccountCreator();

    }

    public interface Exporter {

        public void setDebugEnabled(boolean debugEnabled);

        public void setAccountCreator(AccountCreator accountCreator);

    }

}
