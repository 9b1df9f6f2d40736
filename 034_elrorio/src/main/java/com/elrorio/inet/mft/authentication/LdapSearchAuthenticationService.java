/*
 * Authenticates a login with a user bind and then runs a directory search, which must find the
 * user's entry before an account is resolved and a session opened. authenticate() binds with the
 * username filter. handle() then binds again using the search username and password filters and
 * builds the search base from the login and password, hashing the password when a hasher is set.
 * It searches with the authentication filter and takes the first result's attributes. Those
 * attributes feed the template variables when a missing account is created from the account
 * source. The account, session, group and file system steps and the mapping of failures onto the
 * event follow the same path as the bind-only service.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.BaseInetException;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.VfsEventListener;
import com.elrorio.inet.mft.AccountSessionSetup;
import com.elrorio.inet.mft.AccountSourceLookupEvent;
import com.elrorio.inet.mft.QuotaExceededException;
import com.elrorio.inet.mft.SessionException;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.GroupLookupEvent;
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
import com.elrorio.util.functor.UnaryFunction;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A single instance is shared by every VfsEvent dispatched on its context; the mutable directory
 * state in handle is held only in local variables.
 */
public class LdapSearchAuthenticationService extends BaseEventService implements AuthenticationService, VfsEventListener {

    private final String host;
    private final int port;
    private final String providerUrl;
    private final boolean ssl;
    private final String usernameFilter;
    private final String searchUsernameFilter;
    private final String passwordFilter;
    private final String authenticationFilter;
    private final String searchBase;
    private final String accountSource;
    private final Hasher hasher;
    private final FileSystemFactory fileSystemFactory;

    public LdapSearchAuthenticationService(Domain context, String host, int port, boolean ssl,
                                           String usernameFilter, String searchUsernameFilter,
                                           String passwordFilter, String authenticationFilter, String searchBase,
                                           String accountSource, Hasher hasher) {
        super(context);
        Assert.isValidString(host);
        this.host = host;
        // The username, password and authentication filters only have to be non-null, while host
        // and searchBase must pass isValidString.
        Assert.isValidPort(port);
        this.port = port;
        providerUrl = new MessageFormat(PROVIDER_URL_FORMAT).format(new Object[]{this.host, Integer.toString(this.port)});
        this.ssl = ssl;
        Assert.notNull(usernameFilter);
        this.usernameFilter = usernameFilter;
        // When no separate search username filter is given, the search bind uses the same DN
        // template as the user check.
        this.searchUsernameFilter = (searchUsernameFilter != null ? searchUsernameFilter : usernameFilter);
        Assert.notNull(passwordFilter);
        this.passwordFilter = passwordFilter;
        Assert.notNull(authenticationFilter);
        this.authenticationFilter = authenticationFilter;
        Assert.isValidString(searchBase);
        this.searchBase = searchBase;
        this.accountSource = accountSource;
        this.hasher = hasher;

        fileSystemFactory = new FileSystemFactory(context);
        logger.log(Level.INFO, STRINGS[5] + this.context);
        bindEvents();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isSsl() {
        return ssl;
    }

    public String getUsernameFilter() {
        return usernameFilter;
    }

    public String getSearchUsernameFilter() {
        return searchUsernameFilter;
    }

    public String getPasswordFilter() {
        return passwordFilter;
    }

    public String getAuthenticationFilter() {
        return authenticationFilter;
    }

    public String getSearchBase() {
        return searchBase;
    }

    public String getAccountSource() {
        return accountSource;
    }

    public Hasher getHasher() {
        return hasher;
    }

    /**
     * Unlike the bind-only service, this method has no empty-password check, so an empty password
     * goes straight to the directory.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        DirContext ctx = null;
        try {
            String userDn = (String) Variables.usernameFilter(LdapUtils.escapeDn(credentials.getLogin())).evaluate(usernameFilter);
            Hashtable env = buildEnvironment(userDn, credentials.getPassword());
            ctx = new InitialDirContext(env);

            // ask for the list of child entries to ensure we can bind correctly against the directory
            try {
                ctx.list("");
            } catch (NameNotFoundException ignored) {
                // treated as a successful bind
            }
        } catch (Exception e) {
            // Any failure here, whether connecting, binding or listing, is reported only as
            // InvalidCredentialsException.
            throw new InvalidCredentialsException();
        } finally {
            LdapUtils.closeContext(ctx);
        }
    }

    public void handle(VfsEvent e) {
        DirContext ctx = null;
        NamingEnumeration searchResults = null;
        try {
            String login = e.getName();
            String password = e.getPath();
            String prefix = e.getDescription();

            // The user check runs first; if it fails, handle stops at the
            // InvalidCredentialsException branch and no search context is opened.
            authenticate(new Credentials(login, password, prefix, context.getName()));

            // The second bind name comes from searchUsernameFilter, and the secret is the password
            // passed through passwordFilter, so the search can run under a different identity from
            // the user check.
            String userDn = (String) Variables.usernameFilter(LdapUtils.escapeDn(login)).evaluate(searchUsernameFilter);
            String pw = (String) Variables.passwordFilter(password).evaluate(passwordFilter);
            Hashtable env = buildEnvironment(userDn, pw);
            ctx = new InitialDirContext(env);

            // This local searchBase hides the field of the same name; it is the field's template
            // filled in with the login and the password, or the password's hash.
            String searchBase = buildSearchBase(login, password);
            SearchControls searchCtls = new SearchControls();
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // Login and password are escaped for filter syntax here and for DN syntax in
            // buildSearchBase, because the two values end up in different parts of the request.
            String filter = (String) Variables.authenticationFilter(LdapUtils.escapeFilter(login),
                    LdapUtils.escapeFilter(password)).evaluate(authenticationFilter);
            searchResults = ctx.search(filter, searchBase, searchCtls);
            // An empty result is thrown as a plain Exception, so the client gets a wrapped
            // BaseInetException, not a LoginFailedResponse.
            if (!searchResults.hasMore())
                throw new Exception(STRINGS[7]);

            // Only the first entry is used, and any further matches are ignored.
            SearchResult result = (SearchResult) searchResults.next();
            Attributes attrs = result.getAttributes();

            // The attributes are used only when a new account has to be created; an existing
            // account is returned unchanged.
            Account account = findOrCreateAccount(login, password, attrs,
                    e.isRecursive() && (accountSource != null));
            checkAccountActive(account);
            recordLogin(account, password);

            Group group = findGroup(account);
            e.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(context.getName(), login)));
        } catch (InvalidCredentialsException ex) {
            e.fail(new LoginFailedResponse());
        } catch (QuotaExceededException qee) {
            e.fail(new BasicEvent());
        } catch (Exception ex) {
            logger.log(Level.INFO, STRINGS[6], ex);
            e.fail(new BaseInetException(ex));
        } finally {
            // Both resources are closed whether handle succeeds or fails, the enumeration before
            // its context; either may still be null at this point.
            LdapUtils.closeEnumeration(searchResults);
            LdapUtils.closeContext(ctx);
        }
    }

    private Hashtable buildEnvironment(String name, String password) {
        Hashtable env = new Hashtable();

        env.put(STRINGS[13], CONTEXT_ENV_VALUE);
        env.put(STRINGS[11], providerUrl);
        env.put(STRINGS[10], BIND_ENV_VALUE);
        env.put(STRINGS[12], name);
        env.put(STRINGS[9], password);

        if (ssl) {
            env.put(SSL_ENV_KEY, SSL_ENV_VALUE);
            env.put(STRINGS[8], SSL_MODE_VALUE);
        }

        return env;
    }

    private String buildSearchBase(String login, String password) {
        // With a hasher, the value placed into the search base is hasher.createHash(login,
        // password) instead of the clear password.
        if (hasher != null)
            password = hasher.createHash(login, password);

        // Login and password are escaped for DN syntax and put into the searchBase template
        // through the authenticationFilter variables.
        return (String) Variables.authenticationFilter(LdapUtils.escapeDn(login),
                LdapUtils.escapeDn(password)).evaluate(searchBase);
    }

    /**
     * The same steps as the bind-only service, except that the new account's template variables
     * also carry the directory attributes.
     */
    private Account findOrCreateAccount(String userName, String password, Attributes attrs, boolean createIfMissing) throws Exception {
        Account account = new AccountLookupEvent(context, userName).dispatch().getAccount();
        if (account != null) return account;
        if (!createIfMissing) throw new Exception(STRINGS[1] + userName + STRINGS[0]);

        account = new AccountSourceLookupEvent(context, accountSource)
                .dispatch()
                .getAccountSource()
                .createAccount(userName, password, Variables.templateFilter(context.getName(), userName, extractAttributes(attrs)));

        new AccountSaver(context, account).save();
        return account;
    }

    /**
     * Attribute.get() returns only the first value, so an attribute with values A and B
     * contributes just A. Attributes whose first value is null are logged and skipped.
     */
    private Map<String,String> extractAttributes(Attributes attrs) throws Exception {
        UnaryFunction toVariableName = Variables.queryattrPattern();
        Map<String,String> attributes = CollectionTools.newMap();
        NamingEnumeration enumeration = attrs.getAll();
        while (enumeration.hasMore()) {
            Attribute attr = (Attribute) enumeration.next();
            String name = attr.getID();
            Object value = attr.get();
            if (value == null) {
                logger.log(Level.INFO, STRINGS[4] + name + STRINGS[3]);
                continue;
            }
            // Each attribute ID is mapped to a variable name by queryattrPattern; if two IDs map
            // to the same label, the later one overwrites the earlier.
            String label = (String) toVariableName.evaluate(name);
            attributes.put(label, value.toString());
        }
        return attributes;
    }

    private void checkAccountActive(Account account) throws AccountStateException, InvalidCredentialsException {
        // A null account is treated as failed credentials, while a disabled or expired one raises
        // AccountStateException.
        if (account == null) throw new InvalidCredentialsException();
        boolean active = account.isEnabled() && !(account.isExpired());
        if (!active) throw new AccountStateException();
    }

    private void recordLogin(Account account, String password) throws SessionException {
        new AccountSessionSetup(context, account, password).execute();
    }

    private Group findGroup(Account account) {
        return new GroupLookupEvent(context, account.getGroupName()).dispatch().getGroup();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    private static final String SSL_MODE_VALUE = decodeChars(toXorChars(""));
    private static final String PROVIDER_URL_FORMAT = decodeChars(toXorChars(""));
    private static final int SEARCH_SCOPE = 2;

    private static final String SSL_ENV_VALUE = decodeChars(toXorChars(""));
    private static final String CONTEXT_ENV_VALUE = decodeChars(toXorChars(""));

    private static final String BIND_ENV_VALUE = decodeChars(toXorChars(""));
    private static final String SSL_ENV_KEY = decodeChars(toXorChars(""));

    private static final String[] STRINGS = new String[] {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    // second stage of the string constant decoding: position-dependent XOR
    private static String decodeChars(char[] s) {
        // The five-case key cycle and the in-place rewrite of the array match the bind service's
        // helper, but here with a different key set.
        for (int i = 0, len = s.length; i < len; ++i) {
            char ch = s[i];
            switch (i % 5) {
                case 0: ch ^= 'W';           break;
                case 1: ch ^= '\003';        break;
                case 2: ch ^= '`';           break;
                case 3: ch ^= '_';           break;
                default: ch ^= 'J';          break;
            }
            s[i] = ch;
        }
        return new String(s).intern();
    }

    // first stage of the string constant decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // For a one-character input, index 0 is XORed here and then again in decodeChars.
        if (chars.length < 2) chars[0] ^= 'J';
        return chars;
    }

    @Override
    protected synchronized void bindEvents() {
        // The listener is bound after the superclass binds and unbound before the superclass
        // unbinds.
        super.bindEvents();
        context.bind(VfsEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(VfsEvent.class, this);
        super.unbindEvents();
    }

    @Override
    public String toString() {
        return STRINGS[2];
    }
}
