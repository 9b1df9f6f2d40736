/*
 * Checks a login and password by binding to LDAP with a fixed service account and searching the
 * subtree under a base DN. The search filter is built from the escaped login and the optionally
 * hashed, escaped password, and any matching entry counts as valid credentials. The JNDI
 * environment and search controls are built once in the constructor and reused for every request,
 * while each request opens and closes its own context. handle then fires a LoginAllowedRequest
 * with the password, requests account creation if asked for, and marks the request handled or sets
 * a mapped error.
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

import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

public class LDAPAuthenticationService extends DomainService implements PasswordAuthenticationRequest.Handler {

    private static final String CONTEXT_FACTORY_CLASS = "com.sun.jndi.ldap.LdapCtxFactory";
    private static final String AUTHENTICATION_TYPE = "simple";

    private static final String SOCKET_FACTORY_PROPERTY = "java.naming.ldap.factory.socket";
    private static final String SOCKET_FACTORY_CLASS = "com.elrorio.inet.util.ssl.TrustAllSocketFactory";
    private static final String SECURITY_PROTOCOL = "ssl";

    private static final int SEARCH_SCOPE = 2;

    private static final String LDAP_SCHEMA = "ldap://{0}:{1}";

    private static final String USERNAME_PATTERN = "%username%";
    private static final String PASSWORD_PATTERN = "%password%";

    private final String host;
    private final int port;
    private final boolean useSsl;
    /**
     * Service account DN and password used for every bind; the password is only checked for null,
     * so an empty one passes.
     */
    private final String userDN;
    private final String password;
    /**
     * Search base, which is only checked for null.
     */
    private final String baseDN;
    /**
     * Filter template whose %username% and %password% are replaced per request, e.g.
     * "(&(uid=%username%)(userPassword=%password%))".
     */
    private final String filterPattern;
    private final Hashtable environment;
    private final SearchControls controls;
    private final AccountCreator accountCreator;
    /**
     * Optional; when null, the password goes into the filter as typed.
     */
    private final Hasher hasher;

    /**
     * createEnvironment reads host, port, useSsl, userDN and password, so it must run after they
     * are assigned. bindEvents comes last so no request arrives before every field is set.
     */
    public LDAPAuthenticationService(Domain domain, Importer importer) {
        super(domain);
        this.host = importer.getHost();
        Assert.isValidString(this.host);
        this.port = importer.getPort();
        // Only ports 1 to 65535 pass the exclusive bounds.
        Assert.inRangeExclusive(this.port, 0L, 65536L, "bad port");
        this.useSsl = importer.getUseSsl();
        this.userDN = importer.getUserDN();
        Assert.isValidString(this.userDN);
        this.password = importer.getPassword();
        Assert.notNull(this.password);
        this.baseDN = importer.getBaseDN();
        Assert.notNull(this.baseDN);
        this.filterPattern = importer.getFilterPattern();
        Assert.isValidString(this.filterPattern);
        this.environment = createEnvironment();
        this.controls = new SearchControls();
        // 2 is SearchControls.SUBTREE_SCOPE, so the search covers baseDN and every entry below it.
        this.controls.setSearchScope(2);
        this.accountCreator = importer.getAccountCreator();
        this.hasher = importer.getHasher();
        this.logger.log(Level.INFO, new StringBuffer().append("LDAP Authentication Service started. Domain: ").append(this.domain).toString());
        bindEvents();
    }

    public void export(Exporter exporter) {
        exporter.setHost(this.host);
        exporter.setPort(this.port);
        exporter.setUseSsl(this.useSsl);
        exporter.setUserDN(this.userDN);
        exporter.setPassword(this.password);
        exporter.setBaseDN(this.baseDN);
        exporter.setFilterPattern(this.filterPattern);
        exporter.setAccountCreator(this.accountCreator);
        exporter.setHasher(this.hasher);
    }

    /**
     * A search with no match maps to InvalidCredentialsException and a LoginAllowedRequest
     * rejection to BadPasswordException. Any other exception, including a failed service-account
     * bind or an unreachable server, is logged and wrapped in a VerificationException.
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
        return "LDAP authentication service";
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(PasswordAuthenticationRequest.class, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(PasswordAuthenticationRequest.class, this);
        super.unbindEvents();
    }

    /**
     * Only an empty result raises InvalidCredentialsException; naming errors propagate unchanged.
     * The first match is consumed but not inspected, so several matching entries still count as
     * success. The results are closed before the context, each even when null.
     */
    private void authenticate(PasswordAuthenticationRequest request) throws Exception {
        DirContext context = null;
        NamingEnumeration results = null;
        try {
            context = new InitialDirContext(this.environment);
            String queryString = createQueryString(request);
            results = context.search(this.baseDN, queryString, this.controls);
            if (!results.hasMore()) {
                throw new InvalidCredentialsException();
            }
            results.next();
            return;
        } finally {
            LDAPTools.close(results);
            LDAPTools.close(context);
        }
    }

    private Hashtable createEnvironment() {
        Hashtable environment = new Hashtable();
        environment.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        // The port goes in as a string so MessageFormat applies no locale grouping, keeping 1389
        // from turning into "1,389".
        environment.put("java.naming.provider.url", new MessageFormat(LDAP_SCHEMA).format(new Object[]{this.host, Integer.toString(this.port)}));
        environment.put("java.naming.security.authentication", "simple");
        environment.put("java.naming.security.principal", this.userDN);
        environment.put("java.naming.security.credentials", this.password);
        if (this.useSsl) {
            environment.put("java.naming.security.protocol", "ssl");
        }
        return environment;
    }

    /**
     * The hasher receives the already escaped login and the raw password, and the hash is then
     * escaped too. With no hasher, login "a*" and password "p(1" turn
     * "(&(uid=%username%)(pw=%password%))" into "(&(uid=a\2a)(pw=p\281))". quoteReplacement keeps
     * those backslashes from being read as replacement escapes.
     */
    private String createQueryString(PasswordAuthenticationRequest request) {
        String login = LDAPTools.escapeFilter(request.getLogin());
        String password = request.getPassword();
        if (this.hasher != null) {
            password = this.hasher.createHash(login, password);
        }
        password = LDAPTools.escapeFilter(password);
        String result = this.filterPattern.replaceAll("%username%", Matcher.quoteReplacement(login));
        result = result.replaceAll("%password%", Matcher.quoteReplacement(password));
        return result;
    }

    /**
     * Skipped unless an account is requested and an AccountCreator is set; the unescaped login is
     * passed with a filter mapping %username% to it.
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
     * Settings read once by the constructor; the Exporter receives the same values, the service
     * account password included.
     */
    public static interface Importer {
        public abstract String getHost();
        public abstract int getPort();
        public abstract boolean getUseSsl();
        public abstract String getUserDN();
        public abstract String getPassword();
        public abstract String getBaseDN();
        public abstract String getFilterPattern();
        public abstract AccountCreator getAccountCreator();
        public abstract Hasher getHasher();
    }

    public static interface Exporter {
        public abstract void setHost(String host);
        public abstract void setPort(int port);
        public abstract void setUseSsl(boolean useSsl);
        public abstract void setUserDN(String userDN);
        public abstract void setPassword(String password);
        public abstract void setBaseDN(String baseDN);
        public abstract void setFilterPattern(String filterPattern);
        public abstract void setAccountCreator(AccountCreator accountCreator);
        public abstract void setHasher(Hasher hasher);
    }
}
