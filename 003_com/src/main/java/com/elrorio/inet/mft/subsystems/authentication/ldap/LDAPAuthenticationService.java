package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.LoginRequest;
import com.elrorio.inet.LoginRequestHandler;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.common.SubsystemContext;
import com.elrorio.inet.mft.common.AbstractSubsystemService;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.LoginRejectedException;
import com.elrorio.inet.mft.LoginPermissionRequest;
import com.elrorio.inet.mft.ConnectionRejectedException;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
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
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;

import java.text.MessageFormat;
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

public class LDAPAuthenticationService extends AbstractSubsystemService implements AuthenticationService, LoginRequestHandler {

    private final static String CONTEXT_FACTORY_CLASS;
    private final static String AUTHENTICATION_TYPE;
    private final static String SOCKET_FACTORY_PROPERTY;
    private final static String SOCKET_FACTORY_CLASS;
    private final static String SECURITY_PROTOCOL;
    private final static int SEARCH_SCOPE = 2;
    private final static String LDAP_SCHEMA;

    private final String host;
    private final int port;
    private final String url;
    private final boolean useSsl;
    private final String userDN;
    private final String searchUserDN;
    private final String password;
    private final String baseDN;
    private final String filterPattern;
    private final String template;
    private final Hasher hasher;
    private final FileSystemFactory fileSystemFactory;


    static {
        SECURITY_PROTOCOL = decryptString(xorChars(""));
        SOCKET_FACTORY_CLASS = decryptString(xorChars(""));
        SOCKET_FACTORY_PROPERTY = decryptString(xorChars(""));
        CONTEXT_FACTORY_CLASS = decryptString(xorChars(""));
        LDAP_SCHEMA = decryptString(xorChars(""));
        AUTHENTICATION_TYPE = decryptString(xorChars(""));
    }

    public LDAPAuthenticationService(SubsystemContext authSubsystem, String host, int port, boolean useSsl, String userDN, String searchUserDN, String password, String baseDN, String filterPattern, String template, Hasher hasher) {
        super(authSubsystem);
        Assert.isValidString(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        this.url = new MessageFormat(LDAP_SCHEMA).format(new Object[]{this.host, Integer.toString(this.port)});
        this.useSsl = useSsl;
        Assert.notNull(userDN);
        this.userDN = userDN;
        this.searchUserDN = searchUserDN != null ? searchUserDN : userDN;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(baseDN);
        this.baseDN = baseDN;
        Assert.isValidString(filterPattern);
        this.filterPattern = filterPattern;
        this.template = template;
        this.hasher = hasher;
        this.fileSystemFactory = new CommonFileSystemFactory(authSubsystem);
        logger = Logger.getLogger(strings[33]);
        logInstanceCreated();
        bindEvents();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public String getUserDN() {
        return userDN;
    }

    public String getSearchUserDN() {
        return searchUserDN;
    }

    public String getPassword() {
        return password;
    }

    public String getBaseDN() {
        return baseDN;
    }

    public String getFilterPattern() {
        return filterPattern;
    }

    public String getTemplate() {
        return template;
    }

    public Hasher getHasher() {
        return hasher;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        authenticateAccess(credentials);
        authenticateSearch(credentials);
    }

    public boolean handle(LoginRequest request, EventContext responseContext) throws Request.RequestException {
        boolean result = false;

        DirContext context = null;
        NamingEnumeration answer = null;
        try {
            String login = request.getLogin();
            String password = request.getPassword();
            String ipAddr = request.getRemoteAddress();

            authenticate(new Credentials(login, password, ipAddr, subsystem.getName()));

            Hashtable env = createEnvironment((String) Variables.usernameFilter(LDAPTools.escapeDN(login)).evaluate(searchUserDN), (String) Variables.passwordFilter(password).evaluate(this.password));
            context = new InitialDirContext(env);

            String name = createName(login, password);
            String query = createQuery(login, password);
            SearchControls sc = createSearchControls();

            logSearching(login, sc.getSearchScope());

            answer = context.search(name, query, sc);

            if (!answer.hasMore()) {
                throw new Exception(strings[9]);
            }

            Account account = getAccount(login, password, ((SearchResult) answer.next()).getAttributes(), request.isAccountCreationEnabled() && (this.template != null));
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);

            request.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(subsystem.getName(), login)));

            result = true;
        } catch (AuthenticationException ae) {
            throw new Request.RequestException(request, strings[6]);
        } catch (LoginRejectedException ge) {
            throw new Request.RequestException(request, strings[7]);
        } catch (ConnectionRejectedException ge) {
            throw new Request.RequestException(request, strings[8]);
        } catch (FileSystemFactory.CreationException fse) {
            throw new Request.RequestException(request, strings[5]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        } finally {
            LDAPTools.close(answer);
            LDAPTools.close(context);
        }
        return result;
    }

    @Override
    public String toString() {
        return strings[19] + host + '\'' +
                strings[15] + port +
                strings[21] + url + '\'' +
                strings[20] + useSsl +
                strings[22] + userDN + '\'' +
                strings[14] + searchUserDN + '\'' +
                strings[12] + strings[11] + baseDN + '\'' +
                strings[18] + filterPattern + '\'' +
                strings[17] + template + '\'' +
                strings[16] + hasher +
                strings[10] + fileSystemFactory +
                strings[13] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        subsystem.attach(this, LoginRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        subsystem.detach(this, LoginRequest.class);
        super.unbindEvents();
    }

    private void authenticateAccess(Credentials credentials) throws InvalidCredentialsException {
        DirContext context = null;
        try {
            // An empty password would make the simple bind anonymous.
            if (credentials.getPassword() == null || credentials.getPassword().length() == 0) {
                throw new InvalidCredentialsException();
            }
            String dn = (String) Variables.usernameFilter(LDAPTools.escapeDN(credentials.getLogin())).evaluate(userDN);

            Hashtable env = createEnvironment(dn, credentials.getPassword());
            context = new InitialDirContext(env);
            context.list("");
        } catch (NameNotFoundException nnfe) {
            // The bind succeeded; a missing entry still counts as authenticated.
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LDAPTools.close(context);
        }
    }

    private void authenticateSearch(Credentials credentials) throws InvalidCredentialsException {
        DirContext context = null;
        NamingEnumeration answer = null;
        try {
            String login = credentials.getLogin();
            String password = credentials.getPassword();

            String dn = (String) Variables.usernameFilter(LDAPTools.escapeDN(login)).evaluate(searchUserDN);
            String pass = (String) Variables.passwordFilter(password).evaluate(this.password);

            Hashtable env = createEnvironment(dn, pass);
            context = new InitialDirContext(env);

            String name = createName(login, this.password);
            String query = createQuery(login, this.password);
            SearchControls sc = createSearchControls();

            logSearching(login, sc.getSearchScope());

            answer = context.search(name, query, sc);

            if (!answer.hasMore()) {
                throw new Exception(strings[0]);
            }
        } catch (Exception e) {
            logError(e);
            throw new InvalidCredentialsException();
        } finally {
            LDAPTools.close(answer);
            LDAPTools.close(context);
        }
    }

    private Hashtable createEnvironment(String dn, String pass) {
        java.util.Hashtable env = new Hashtable();
        env.put(strings[28], CONTEXT_FACTORY_CLASS);
        env.put(strings[30], url);
        env.put(strings[31], AUTHENTICATION_TYPE);
        env.put(strings[26], dn);
        if (useSsl) {
            env.put(SOCKET_FACTORY_PROPERTY, SOCKET_FACTORY_CLASS);
            env.put(strings[29], SECURITY_PROTOCOL);
        }

        // Logged before the credentials are added
        logEnvironment(env);

        env.put(strings[27], pass);
        return env;
    }

    private String createName(String login, String password) {
        UnaryFunction filter = Variables.authenticationFilter(LDAPTools.escapeDN(login), LDAPTools.escapeDN(password));
        return (String) filter.evaluate(baseDN);
    }

    private String createQuery(String login, String password) {
        if (hasher != null) {
            password = hasher.createHash(login, password);
        }
        UnaryFunction filter = Variables.authenticationFilter(escapeFilter(login), escapeFilter(password));
        return (String) filter.evaluate(filterPattern);
    }

    private static String escapeFilter(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private SearchControls createSearchControls() {
        SearchControls sc = new SearchControls();
        sc.setSearchScope(SEARCH_SCOPE);
        return sc;
    }

    private Account getAccount(String login, String password, Attributes attrs, boolean assignGroupFromTemplate) throws Exception {
        Account account = subsystem.post(new AccountRequest(login)).getResult();
        if (account != null) {
            return account;
        }
        if (!assignGroupFromTemplate) {
            throw new Exception(String.format(strings[23], login));
        }
        account = new AccountTemplateRequest(subsystem, template).send().getResult().createAccount(login, password, Variables.templateFilter(subsystem.getName(), login, attributesMap(attrs)));
        new AccountCreatedEvent(subsystem, account).fire();
        return account;
    }


    private Map<String, String> attributesMap(Attributes attributes) throws Exception {
        UnaryFunction pattern = Variables.queryattrPattern();
        Map<String, String> result = CollectionTools.newMap();
        for (NamingEnumeration enumeration = attributes.getAll(); enumeration.hasMore();) {
            Attribute attribute = (Attribute) enumeration.next();
            String id = attribute.getID();
            Object value = attribute.get();
            if (value == null) {
                logAttributeIsNull(id);
                continue;
            }
            result.put((String) pattern.evaluate(id), value.toString());
        }
        return result;
    }

    private void assertAccountValid(Account account) throws Exception {
        if (account.isEnabled() && !account.isExpired()) {
            return;
        }
        throw new Exception(strings[24]);
    }

    private void assertLoginAllowed(Account account, String password) throws Request.RequestException {
        subsystem.post(new LoginPermissionRequest(account, password));
    }

    private Group getGroup(Account account) throws Request.RequestException {
        return subsystem.post(new GroupRequest(account.getGroupName())).getResult();
    }


    private void logInstanceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(strings[4], subsystem.getName());
            logger.log(Level.INFO, message);
        }
    }

    private void logEnvironment(Hashtable env) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[25] + env);
        }
    }

    private void logSearching(String login, int searchScope) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        String name = (String) Variables.authenticationFilter(LDAPTools.escapeDN(login), LDAPTools.escapeDN(strings[3])).evaluate(baseDN);
        String query = (String) Variables.authenticationFilter(escapeFilter(login), escapeFilter(strings[3])).evaluate(filterPattern);
        String message = String.format(strings[2], name, query, searchScope);
        logger.log(Level.FINE, message);
    }

    private void logAttributeIsNull(String attribute) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[32], attribute));
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[1], e);
        }
    }

    // First decoding step of the string constants
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 18;
        }
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 91 : i % 5 == 1 ? 22 : i % 5 == 2 ? 57 : i % 5 == 3 ? 108 : 18));
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))};
}
