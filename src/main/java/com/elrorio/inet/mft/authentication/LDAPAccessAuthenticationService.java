/*
 * Checks a user's login and password by binding to an LDAP server as that user, with the bind DN
 * built from a configured pattern and the escaped login. handle drives each request: authenticate
 * binds, then a LoginAllowedRequest is fired with the password, then account creation is requested
 * if asked for and an AccountCreator is set, and finally the request is marked handled or given a
 * matching error. Configuration is read once from an Importer and can be written back through an
 * Exporter. The constructor registers the instance as the domain's PasswordAuthenticationRequest
 * handler.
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
import com.elrorio.util.event.HandleException;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LDAPAccessAuthenticationService extends DomainService implements PasswordAuthenticationRequest.Handler {

    private static final String CONTEXT_FACTORY_CLASS = "com.sun.jndi.ldap.LdapCtxFactory";
    private static final String AUTHENTICATION_TYPE = "simple";

    private static final String SOCKET_FACTORY_PROPERTY = "java.naming.ldap.factory.socket";
    private static final String SOCKET_FACTORY_CLASS = "com.elrorio.inet.util.ssl.TrustAllSocketFactory";
    private static final String SECURITY_PROTOCOL = "ssl";

    private static final String LDAP_SCHEMA = "ldap://{0}:{1}";

    private static final String USERNAME_PATTERN = "%username%";

    private final String host;
    private final int port;
    private final boolean useSsl;
    /**
     * DN template in which every %username% is replaced by the DN-escaped login, e.g.
     * "uid=%username%,ou=people" with login "a,b" becomes "uid=a\,b,ou=people".
     */
    private final String userDNPattern;
    private final String url;
    private final AccountCreator accountCreator;

    /**
     * When false, an empty password is rejected before any connection is made, since LDAP servers
     * may accept a simple bind with an empty password as an unauthenticated bind.
     */
    private final boolean emptyPasswordAllowed;

    /**
     * Reads and checks the settings, then calls bindEvents last so the handler is registered only
     * once every field is set; the AccountCreator may be null, which createAccount treats as no
     * account creation.
     */
    public LDAPAccessAuthenticationService(Domain domain, Importer importer) {
        super(domain);
        this.host = importer.getHost();
        Assert.isValidString(this.host);
        this.port = importer.getPort();
        // The bounds are exclusive, so only ports 1 to 65535 are accepted.
        Assert.inRangeExclusive(this.port, 0L, 65536L, "bad port");
        this.useSsl = importer.getUseSsl();
        this.userDNPattern = importer.getUserDNPattern();
        Assert.isValidString(this.userDNPattern);
        this.url = new MessageFormat(LDAP_SCHEMA).format(new Object[]{this.host, Integer.toString(this.port)});
        this.accountCreator = importer.getAccountCreator();
        this.emptyPasswordAllowed = importer.getEmptyPasswordAllowed();
        this.logger.log(Level.INFO, new StringBuffer().append("LDAP Access Authentication Service started. Domain: ").append(this.domain).toString());
        bindEvents();
    }

    public void export(Exporter exporter) {
        exporter.setHost(this.host);
        exporter.setPort(this.port);
        exporter.setUseSsl(this.useSsl);
        exporter.setUserDNPattern(this.userDNPattern);
        exporter.setAccountCreator(this.accountCreator);
        exporter.setEmptyPasswordAllowed(this.emptyPasswordAllowed);
    }

    /**
     * The steps run in order, and setHandled is reached only if all three succeed. A failed bind
     * maps to InvalidCredentialsException and a rejection from LoginAllowedRequest maps to
     * BadPasswordException. Any other failure, including one from account creation, is logged and
     * wrapped in a VerificationException.
     */
    public void handle(PasswordAuthenticationRequest request) {
        try {
            authenticate(request);
            new LoginAllowedRequest(domain, null, request.getPassword().toCharArray()).fire();
            createAccount(request);
            request.setHandled();
            return;
        } catch (InvalidCredentialsException e) {
            request.setError(new PasswordAuthenticationRequest.InvalidCredentialsException());
            return;
        } catch (LoginAllowedRequest.BadPasswordException e) {
            request.setError(new PasswordAuthenticationRequest.BadPasswordException());
            return;
        } catch (Exception e) {
            logger.log(Level.INFO, "Authentication failed.", e);
            request.setError(new PasswordAuthenticationRequest.VerificationException(e));
            return;
        }
    }

    public String toString() {
        return "LDAP access authentication service";
    }

    /**
     * Registers after the superclass bindings; unbindEvents undoes the two steps in reverse order.
     */
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(PasswordAuthenticationRequest.class, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(PasswordAuthenticationRequest.class, this);
        super.unbindEvents();
    }

    /**
     * Creating the InitialDirContext performs the simple bind with the user's DN and password. A
     * rejected bind, and equally an unreachable server, therefore ends as
     * InvalidCredentialsException. The context is closed in every case, including when it is still
     * null.
     */
    private void authenticate(PasswordAuthenticationRequest request) throws InvalidCredentialsException {
        if (!this.emptyPasswordAllowed && request.getPassword().length() == 0) {
            throw new InvalidCredentialsException();
        }
        DirContext context = null;
        try {
            Hashtable environment = createEnvironment(request);
            context = new InitialDirContext(environment);
            // Issues a request on the bound connection; its result is discarded.
            context.list("");
            return;
        } catch (NameNotFoundException e) {
            // a successful bind is enough, even if the entry cannot be listed
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LDAPTools.close(context);
        }
    }

    /**
     * Built per request, since the principal and credentials differ for each user.
     */
    private Hashtable createEnvironment(PasswordAuthenticationRequest request) {
        Hashtable environment = new Hashtable();
        environment.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put("java.naming.provider.url", this.url);
        environment.put("java.naming.security.authentication", "simple");
        environment.put("java.naming.security.principal", getPrincipal(request));
        environment.put("java.naming.security.credentials", request.getPassword());
        if (this.useSsl) {
            environment.put("java.naming.security.protocol", "ssl");
        }
        return environment;
    }

    /**
     * quoteReplacement is needed because escapeDN output holds backslashes that replaceAll would
     * otherwise read as escapes, turning "a\,b" back into "a,b".
     */
    private String getPrincipal(PasswordAuthenticationRequest request) {
        String login = LDAPTools.escapeDN(request.getLogin());
        return this.userDNPattern.replaceAll("%username%", Matcher.quoteReplacement(login));
    }

    /**
     * Does nothing unless the request asks for an account and an AccountCreator is configured. The
     * raw, unescaped login is passed on together with a filter mapping %username% to it, and a
     * HandleException propagates to handle.
     */
    private void createAccount(PasswordAuthenticationRequest request) throws HandleException {
        if (!request.isAccountCreationRequested()) {
            return;
        }
        if (this.accountCreator == null) {
            return;
        }
        new FindOrCreateAccountRequest(domain, request.getLogin(), request.getPassword(), new RegexpFilter("%username%", request.getLogin()), this.accountCreator).fire();
    }

    /**
     * Supplies the settings the constructor reads once; the Exporter receives the same values, so
     * exporting and re-importing restores the configuration.
     */
    public static interface Importer {
        public abstract String getHost();
        public abstract int getPort();
        public abstract boolean getUseSsl();
        public abstract String getUserDNPattern();
        public abstract AccountCreator getAccountCreator();
        public abstract boolean getEmptyPasswordAllowed();
    }

    public static interface Exporter {
        public abstract void setHost(String host);
        public abstract void setPort(int port);
        public abstract void setUseSsl(boolean useSsl);
        public abstract void setUserDNPattern(String userDNPattern);
        public abstract void setAccountCreator(AccountCreator accountCreator);
        public abstract void setEmptyPasswordAllowed(boolean emptyPasswordAllowed);
    }
}
