/*
 * Authenticates password logins against a Windows domain over NTLM and, when asked, creates a
 * local account for the user. The constructor validates host and domain and then binds the service
 * to PasswordAuthenticationRequest on the domain event context, so handle runs for each such
 * request. Each request follows a fixed order: the password is first checked by firing a
 * LoginAllowedRequest, then an SMB logon is attempted, and an account is found or created only
 * after both succeed. start probes the server with empty credentials so that an unreachable host
 * fails startup.
 */
package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.Service;
import com.elrorio.inet.mft.authentication.InvalidCredentialsException;
import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.datastore.FindOrCreateAccountRequest;
import com.elrorio.inet.mft.requests.LoginAllowedRequest;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.RegexpFilter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbSession;

public class NtlmService extends DomainService implements Service, PasswordAuthenticationRequest.Handler {

    /**
     * Placeholder passed together with the login into the RegexpFilter used for account creation.
     */
    private static final String USERNAME_PATTERN = "%username%";

    private final String host;
    private final String windowsDomain;
    /**
     * May be null, in which case no account is ever created, even when a request asks for one.
     */
    private final AccountCreator accountCreator;

    public NtlmService(EventContext context, String host, String windowsDomain, AccountCreator accountCreator) {
        super(context);

        Assert.isValidString(host);
        this.host = host;

        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;

        this.accountCreator = accountCreator;

        bindEvents();
    }

    @Override
    public void start() throws StartException {
        try {
            // An empty login and password cannot log on, so an authentication rejection proves the
            // host answered. Any other failure, such as a host that cannot be resolved, aborts
            // startup.
            authenticate("", "");
        } catch (InvalidCredentialsException e) {
            // ignore: resources are available to check the credentials validity
        } catch (Exception e) {
            throw new StartException(e);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void handle(PasswordAuthenticationRequest request) {
        String login = request.getLogin();
        String password = request.getPassword();
        try {
            // Runs before the network logon, so a password refused by the LoginAllowedRequest
            // handlers fails without contacting the server. A null password throws here and is
            // reported as a VerificationException by the last catch.
            verifyPassword(password);
            authenticate(login, password);
            if (request.isAccountCreationRequested()) {
                createAccount(login, password);
            }
            // Reached only when every step succeeded; each failure instead records an error
            // matched to its kind.
            request.setHandled();
        } catch (LoginAllowedRequest.BadPasswordException e) {
            request.setError(new PasswordAuthenticationRequest.BadPasswordException());
        } catch (InvalidCredentialsException e) {
            request.setError(new PasswordAuthenticationRequest.InvalidCredentialsException());
        } catch (Exception e) {
            request.setError(new PasswordAuthenticationRequest.VerificationException(e));
        }
    }

    public String getHost() {
        return host;
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    public AccountCreator getAccountCreator() {
        return accountCreator;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("NtlmService {");
        sb.append("host='").append(host).append('\'');
        sb.append(", windowsDomain='").append(windowsDomain).append('\'');
        sb.append(", accountCreator=").append(accountCreator);
        sb.append('}');
        return sb.toString();
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        // The Class object is resolved on first use and cached in the static field, which
        // unbindEvents then reuses.
        domain.bind(passwordAuthenticationRequestClass==null ? passwordAuthenticationRequestClass=loadClass("com.elrorio.inet.protocol.PasswordAuthenticationRequest") : passwordAuthenticationRequestClass, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(passwordAuthenticationRequestClass==null ? passwordAuthenticationRequestClass=loadClass("com.elrorio.inet.protocol.PasswordAuthenticationRequest") : passwordAuthenticationRequestClass, this);
        super.unbindEvents();
    }


    private void verifyPassword(String password) throws LoginAllowedRequest.VerificationException {
        new LoginAllowedRequest(domain, null, password.toCharArray()).fire();
    }

    private void authenticate(String login, String password) throws Exception {
        try {
            // Name resolution failures propagate unchanged; only an SMB authentication rejection
            // becomes InvalidCredentialsException.
            SmbSession.logon(UniAddress.getByName(host), new NtlmPasswordAuthentication(windowsDomain, login, password));
        } catch (SmbAuthException e) {
            throw new InvalidCredentialsException();
        }
    }

    private void createAccount(String login, String password) throws HandleException {
        if (!canCreateAccount()) {
            return;
        }
        // Fires the find-or-create request with the login, the password, a filter built from the
        // username placeholder and the login, and the configured creator.
        new FindOrCreateAccountRequest(domain, login, password, new RegexpFilter(USERNAME_PATTERN, login), accountCreator).fire();
    }

    private boolean canCreateAccount() {
        return accountCreator != null;
    }

    // resolves a class by name, reporting a missing class as NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cache for the request class, filled by the first call to bindEvents or unbindEvents.
     */
    static Class passwordAuthenticationRequestClass;
}
