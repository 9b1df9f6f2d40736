package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.managedtransfer.LdapFailoverServerParameters;
import com.elrorio.inet.managedtransfer.AccountStateException;
import com.elrorio.inet.managedtransfer.AccountDisabledException;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.TemplateRequest;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.AccountLockedException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * LDAP based implementation of {@link AuthenticationService}.
 *
 * @see InitialDirContext
 * @see ContextRequestHandler
 * @see AuthenticationService
 */
public class LdapAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, ContextRequestHandler {

    private static final String contextFactory;
    private static final String securityAuthentication;
    private static final String adminPrincipal;
    private static final String adminCredentials;
    private static final String adminDn;

    private static final int searchScope = SearchControls.SUBTREE_SCOPE;

    private static final String urlFormat;
    private static final String timeoutProperty;
    private static final String principalProperty;

    private final Logger logger;
    private final String serverUrl;
    private final long timeout;
    private final boolean useAdminBind;
    private final String userDnPattern;
    private final String userSearchBase;
    private final String passwordPattern;
    private final String searchFilterPattern;
    private final String hashedFilterPattern;
    private final String domain;
    private final Hasher hasher;

    /**
     * Create a new {@link AuthenticationService} based on the given attributes.
     *
     * @param host LDAP server host address
     * @param port LDAP server port number
     * @param timeout connection timeout to LDAP server, must not be negative
     * @param failoverServers failover LDAP servers
     * @param useAdminBind true to add the additional bind properties to the environment, false otherwise
     * @param userDnPattern DN pattern used to bind with the user's credentials ({@link SubstitutionFactory substitutor} recognizable)
     * @param userSearchBase DN pattern used to bind for the user search, defaults to the user DN pattern
     * @param passwordPattern password pattern used to bind for the user search ({@link SubstitutionFactory substitutor} recognizable)
     * @param searchFilterPattern search name pattern ({@link SubstitutionFactory substitutor} recognizable)
     * @param hashedFilterPattern search filter pattern, the password is hashed when a hasher is set
     * @param domain name used to look up the template for accounts that do not exist yet
     * @param hasher hasher, may be null
     */
    public LdapAuthenticationService(String host, int port, long timeout, LdapFailoverServerParameters[] failoverServers,
                                     boolean useAdminBind, String userDnPattern, String userSearchBase, String passwordPattern,
                                     String searchFilterPattern, String hashedFilterPattern, String domain, Hasher hasher) {
        serverUrl = buildServerUrl(host, port, failoverServers);
        Assert.greaterOrEqual(timeout, 0L, strings[24]);
        this.timeout = timeout;
        this.useAdminBind = useAdminBind;
        Assert.notNull(userDnPattern);
        this.userDnPattern = userDnPattern;
        this.userSearchBase = userSearchBase != null ? userSearchBase : userDnPattern;
        Assert.notNull(passwordPattern);
        this.passwordPattern = passwordPattern;
        Assert.notNull(searchFilterPattern);
        this.searchFilterPattern = searchFilterPattern;
        Assert.isValidString(hashedFilterPattern);
        this.hashedFilterPattern = hashedFilterPattern;
        this.domain = domain;
        this.hasher = hasher;
        logger = Logger.getLogger(strings[23]);
        logCreated();
    }


    private String buildServerUrl(String host, int port, LdapFailoverServerParameters[] failoverServers) {
        StringBuilder urlBuilder = new StringBuilder(String.format(urlFormat, host, port));
        for (LdapFailoverServerParameters fsp : failoverServers) {
            urlBuilder.append(' ').append(String.format(urlFormat, fsp.getHost(), fsp.getPort()));
        }
        return urlBuilder.toString();
    }


    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        testBind(credentials);
        searchUser(credentials);
    }

    public boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        DirContext dirContext = null;
        NamingEnumeration enumeration = null;
        try {
            String login = request.getName();
            String password = request.getAddress();
            String hostAddress = request.getPath();
            authenticate(new Credentials(login, password, hostAddress, this.context.getName()));

            Hashtable env = createEnvironment(
                    (String) SubstitutionFactory.separatorReplacer(NamingTools.escapeDn(login))
                            .evaluate(userSearchBase),
                    (String) SubstitutionFactory.quotedReplacer(password).evaluate(passwordPattern)
            );
            dirContext = new InitialDirContext(env);
            String searchFilter = buildSearchFilter(login, password);
            String searchFilter2 = buildHashedSearchFilter(login, password);
            SearchControls controls = createSearchControls();
            logSearch(login, controls.getSearchScope());
            enumeration = dirContext.search(searchFilter, searchFilter2, controls);
            if (!enumeration.hasMore()) {
                throw new Exception(strings[21]);
            }
            Account account = findOrCreateAccount(login, password, ((SearchResult)enumeration.next()).getAttributes(), request.isRecursive() && domain != null);
            checkAccountActive(account);
            fireAccountLogin(account, password);
            account.verifyAddress(InetAddress.getByName(hostAddress));
            request.setAccountAndGroups(account, collectGroups(account));
            return true;
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[28]);
        } catch (AccountStateException e) {
            throw new Request.RequestException(request, strings[27]);
        } catch (AccountDisabledException e) {
            throw new Request.RequestException(request, strings[26]);
        } catch (AccountLockedException e) {
            throw new Request.RequestException(request, strings[29]);
        } catch (Exception e) {
            logException(e);
            throw new Request.RequestException(request, e.getMessage());
        } finally {
            NamingTools.closeEnumeration(enumeration);
            NamingTools.closeContext(dirContext);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[3])
                .append(serverUrl)
                .append('\'')
                .append(strings[5])
                .append(useAdminBind)
                .append(strings[4])
                .append(userDnPattern)
                .append('\'')
                .append(strings[8])
                .append(userSearchBase)
                .append('\'')
                .append(strings[7])
                .append(strings[2])
                .append(searchFilterPattern)
                .append('\'')
                .append(strings[6])
                .append(hashedFilterPattern)
                .append('\'')
                .append(strings[1])
                .append(domain)
                .append('\'')
                .append(strings[0])
                .append(hasher)
                .append('}')
                .toString();
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        attachEvents();
    }


    @Override
    protected void actualStop() {
        detachEvents();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachEvents() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachEvents() {
        context.detach(this, AccountRequest.class);
    }

    private void testBind(Credentials credentials) throws InvalidCredentialsException {
        DirContext dirContext = null;
        try {
            Hashtable env = createEnvironment(
                    (String) SubstitutionFactory.separatorReplacer(NamingTools.escapeDn(credentials.getLogin()))
                            .evaluate(userDnPattern),
                    credentials.getPassword()
            );
            dirContext = new InitialDirContext(env);
            dirContext.list("");
        } catch (NameNotFoundException e) {
            // the bind succeeded, only the listed name is missing
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            NamingTools.closeContext(dirContext);
        }
    }


    private void searchUser(Credentials credentials) throws InvalidCredentialsException {
        DirContext dirContext = null;
        NamingEnumeration enumeration = null;
        try {
            String login = credentials.getLogin();
            String password = credentials.getPassword();
            Hashtable env = createEnvironment(
                    (String) SubstitutionFactory.separatorReplacer(NamingTools.escapeDn(login))
                            .evaluate(userSearchBase),
                    (String) SubstitutionFactory.quotedReplacer(password).evaluate(passwordPattern)
            );
            dirContext = new InitialDirContext(env);
            String searchFilter = buildSearchFilter(login, passwordPattern);
            String searchFilter2 = buildHashedSearchFilter(login, passwordPattern);
            SearchControls controls = createSearchControls();
            logSearch(login, controls.getSearchScope());
            enumeration = dirContext.search(searchFilter, searchFilter2, controls);
            if (!enumeration.hasMore()) {
                throw new Exception(strings[21]);
            }
        } catch (Exception e) {
            logException(e);
            throw new InvalidCredentialsException();
        } finally {
            NamingTools.closeEnumeration(enumeration);
            NamingTools.closeContext(dirContext);
        }
    }

    private Hashtable createEnvironment(String userDn, String password) {
        Hashtable env = new Hashtable();
        env.put(strings[17], contextFactory);
        env.put(strings[15], serverUrl);
        env.put(timeoutProperty, Long.toString(timeout));
        env.put(strings[14], securityAuthentication);
        env.put(strings[16], userDn);
        if (useAdminBind) {
            env.put(adminPrincipal, adminCredentials);
            env.put(strings[19], adminDn);
        }
        logEnvironment(env);
        env.put(strings[18], password);
        return env;
    }


    private String buildSearchFilter(String login, String password) {
        return (String) SubstitutionFactory.nameReplacer(NamingTools.escapeDn(login), NamingTools.escapeDn(password)).evaluate(searchFilterPattern);
    }

    private String buildHashedSearchFilter(String login, String password) {
        if(hasher != null) {
            password = hasher.createHash(login, password);
        }
        return (String) SubstitutionFactory.nameReplacer(NamingTools.escapeDn(login), NamingTools.escapeDn(password)).evaluate(hashedFilterPattern);
    }

    private SearchControls createSearchControls() {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(searchScope);
        return controls;
    }


    private Account findOrCreateAccount(String login, String password, Attributes attributes, boolean createWhenMissing) throws Exception {
        AccountRequest2 accountRequest2 = new AccountRequest2(login);
        Account account = context.post(accountRequest2).getAccount();
        if (account != null) {
            return account;
        } else if (!createWhenMissing) {
            throw new Exception(String.format(strings[13], login));
        } else {
            TemplateRequest templateRequest = new TemplateRequest(domain);
            account = context.post(templateRequest).getTemplate()
                    .createAccount(login, password, SubstitutionFactory.mapReplacer(context.getName(), login, mapAttributes(attributes)));
            new AccountEvent(context, account).handle();
            return account;
        }
    }


    private Map<String, String>  mapAttributes(Attributes attributes) throws Exception {
        UnaryFunction attributeReplacer = SubstitutionFactory.attributeKeyReplacer();
        Map<String, String> attributesMap = CollectionTools.newMap();
        for (NamingEnumeration enumeration = attributes.getAll(); enumeration.hasMore(); ) {
            Attribute attribute = (Attribute) enumeration.next();
            String id = attribute.getID();
            Object value = attribute.get();
            if (value == null) {
                logMissingAttribute(id);
                continue;
            }
            attributesMap.put((String) attributeReplacer.evaluate(id), value.toString());
        }
        return attributesMap;
    }


    private void checkAccountActive(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[12]);
        }
    }


    private void fireAccountLogin(Account account, String password) throws Request.RequestException {
        context.post(new LoginRequest(account, password));
    }


    private Collection<Group> collectGroups(Account account) throws Request.RequestException {
        Collection<Group> groups = CollectionTools.newLinkedList();
        for (String name : account.getGroups()) {
            GroupRequest groupRequest = new GroupRequest(name);
            Group group = context.post(groupRequest).getGroup();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }


    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[22]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[20], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }


    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[31], context.getName()));
        }
    }


    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[25]);
        }
    }


    private void logEnvironment(Hashtable env) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[11] + env);
        }
    }

    private void logSearch(String login, int scope) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String searchFilter = (String) SubstitutionFactory.nameReplacer(
                NamingTools.escapeDn(login),
                NamingTools.escapeDn(strings[10])).evaluate(searchFilterPattern);
        String searchFilter2 = (String) SubstitutionFactory.nameReplacer(
                NamingTools.escapeDn(login),
                NamingTools.escapeDn(strings[10])).evaluate(hashedFilterPattern);
        String message = String.format(strings[9], searchFilter, searchFilter2, scope);
        logger.log(Level.FINE, message);
    }


    private void logMissingAttribute(String attribute) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[32], attribute));
        }
    }


    private void logException(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[30], e);
        }
    }

    static {
        urlFormat = decodeString(toXorChars(""));
        adminPrincipal = decodeString(toXorChars(""));
        adminCredentials = decodeString(toXorChars(""));
        adminDn = decodeString(toXorChars(""));
        contextFactory = decodeString(toXorChars(""));
        securityAuthentication = decodeString(toXorChars(""));
        timeoutProperty = decodeString(toXorChars(""));
        principalProperty = decodeString(toXorChars(""));
        strings = new String[] {
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2) {
            cs[0] ^= 27;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int len = cs.length;
        for(int i=0; i<len; ++i) {
            char c0 = cs[i];
            int type = i % 5;
            char c1 = 27;
            switch(type) {
                case 0:
                    c1 = 116;
                    break;
                case 1:
                    c1 = 119;
                    break;
                case 2:
                    c1 = 52;
                    break;
                case 3:
                    c1 = 71;
                    break;
            }
            c0 ^= c1;
            cs[i] = c0;
        }
        return new String(cs).intern();
    }

    private static final String[] strings;

}
