package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.ExceptionResponse;
import com.elrorio.inet.InvalidCredentialsResponse;
import com.elrorio.inet.LoginRequestListener;
import com.elrorio.inet.FileEvent;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.GroupByNameQuery;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.AccountAccessException;
import com.elrorio.inet.mft.AccountProviderLookup;
import com.elrorio.inet.mft.LoginRecordException;
import com.elrorio.inet.mft.LoginRecorder;
import com.elrorio.inet.mft.subsystems.PathFunctions;
import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.collections.ReplaceFunction;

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

public class LdapAuthenticationService2 extends AbstractAuthenticationComponent implements AuthenticationService, LoginRequestListener {

    private static final String contextPropertyValue;
    private static final String bindPropertyValue;
    private static final String sslPropertyKey;
    private static final String sslPropertyValue;
    private static final String sslExtraPropertyValue;

    private static final int SEARCH_SCOPE_SUBTREE = 2;
    private static final String providerUrlFormat;
    private final String host;
    private final int port;
    private final String providerUrl;
    private final boolean useSsl;
    private final String userDnPattern;
    private final String groupDnPattern;
    private final String passwordAttribute;
    private final String searchFilterTemplate;
    private final String searchBase;
    private final String fallbackAccountGroup;
    private final Hasher hasher;
    private final VirtualFileSystemFactory accountService;
    private static final String[] decryptedStrings;

    static {
        String[] patterns = new String[12];
        sslExtraPropertyValue = decryptString(toXorChars(""));
        sslPropertyValue = decryptString(toXorChars(""));
        bindPropertyValue = decryptString(toXorChars(""));
        providerUrlFormat = decryptString(toXorChars(""));
        sslPropertyKey = decryptString(toXorChars(""));
        contextPropertyValue = decryptString(toXorChars(""));
        patterns[0] = decryptString(toXorChars(""));
        patterns[1] = decryptString(toXorChars(""));
        patterns[2] = decryptString(toXorChars(""));
        patterns[3] = decryptString(toXorChars(""));
        patterns[4] = decryptString(toXorChars(""));
        patterns[5] = decryptString(toXorChars(""));
        patterns[6] = decryptString(toXorChars(""));
        patterns[7] = decryptString(toXorChars(""));
        patterns[8] = decryptString(toXorChars(""));
        patterns[9] = decryptString(toXorChars(""));
        patterns[10] = decryptString(toXorChars(""));
        patterns[11] = decryptString(toXorChars(""));
        decryptedStrings = patterns;
    }

    public LdapAuthenticationService2(Domain domain,
                                      String host,
                                      int port,
                                      boolean useSsl,
                                      String userDnPattern,
                                      String groupDnPattern,
                                      String passwordAttribute,
                                      String searchFilterTemplate,
                                      String searchBase,
                                      String fallbackAccountGroup,
                                      Hasher hasher) {

        super(domain);

        Assert.isValidString(host);
        this.host = host;

        Assert.isValidPort(port);
        this.port = port;

        providerUrl = new MessageFormat(providerUrlFormat).format(new Object[]{this.host, Integer.toString(this.port)});

        this.useSsl = useSsl;

        Assert.notNull(userDnPattern);
        this.userDnPattern = userDnPattern;

        this.groupDnPattern = groupDnPattern != null ? groupDnPattern : userDnPattern;

        Assert.notNull(passwordAttribute);
        this.passwordAttribute = passwordAttribute;

        Assert.notNull(searchFilterTemplate);
        this.searchFilterTemplate = searchFilterTemplate;

        Assert.isValidString(searchBase);
        this.searchBase = searchBase;

        this.fallbackAccountGroup = fallbackAccountGroup;
        this.hasher = hasher;

        accountService = new VirtualFileSystemFactory(domain);
        logger.log(Level.INFO, decryptedStrings[0] + this.domain);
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

    public String getUserDnPattern() {
        return userDnPattern;
    }

    public String getGroupDnPattern() {
        return groupDnPattern;
    }

    public String getPasswordAttribute() {
        return passwordAttribute;
    }

    public String getSearchFilterTemplate() {
        return searchFilterTemplate;
    }

    public String getSearchBase() {
        return searchBase;
    }

    public String getFallbackAccountGroup() {
        return fallbackAccountGroup;
    }

    public Hasher getHasher() {
        return hasher;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {

        String password = credentials.getPassword();
        if (password == null || password.length() == 0) {
            // an empty password would result in an unauthenticated bind
            throw new InvalidCredentialsException();
        }

        DirContext context = null;
        try {
            String dn = (String) PathFunctions
                .loginFunction(LdapNameHelper.escape(credentials.getLogin()))
                .apply(userDnPattern);

            Hashtable env = buildEnvironment(dn, password);
            context = new InitialDirContext(env);

            // if we've reached this point, the bind succeeded
            context.list("");
        } catch (NameNotFoundException e) {
            if (context == null) {
                throw new InvalidCredentialsException();
            }
            // the bind itself succeeded, so the credentials are accepted
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LdapNameHelper.close(context);
        }
    }

    @Override
    public void onLoginRequest(FileEvent event) {


        DirContext context = null;
        NamingEnumeration<SearchResult> results = null;
        try {
            String login = event.getSourcePath();
            String password = event.getTargetPath();
            String message = event.getMessage();

            // verify the credentials with a bind (see #authenticate)
            authenticate(new Credentials(login, password, message));

            // build the bind DN and password from their templates
            String dn = (String) PathFunctions
                .loginFunction(LdapNameHelper.escape(login))
                .apply(groupDnPattern);
            String bindPassword = (String) PathFunctions
                .passwordFunction(password)
                .apply(passwordAttribute);

            // bind for the search
            Hashtable env = buildEnvironment(dn, bindPassword);
            context = new InitialDirContext(env);

            // build the search filter, replacing the provided login and password
            String searchFilter = buildSearchFilter(login, password);

            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SEARCH_SCOPE_SUBTREE);
            String dnBase = (String) PathFunctions
                .credentialsFunction(LdapNameHelper.escape(login), LdapNameHelper.escape(password))
                .apply(searchFilterTemplate);

            // perform the search
            results = context.search(dnBase, searchFilter, searchControls);
            if (results.hasMore()) {

                // resolve an existing account or create one if allowed and a fallback group is configured
                Account account =
                    resolveAccount(
                        login,
                        password,
                        results
                            .next()
                            .getAttributes(),
                        event.isOverwrite() && fallbackAccountGroup != null
                    );

                checkAccountStatus(account);

                // record the login
                recordLogin(account, password);

                // resolve the group
                Group group = resolveGroup(account);

                // create the virtual file system for this login
                event.setResult(account, group, accountService.createFileSystem(
                    account,
                    password,
                    group,
                    PathFunctions.accountFunction(domain.getName(), login)
                ));
            } else {
                throw new Exception(decryptedStrings[4]);
            }
        } catch (InvalidCredentialsException e) {
            event.setError(new InvalidCredentialsResponse());
        } catch (AccountAccessException e) {
            event.setError(new AccessDeniedResponse());
        } catch (Exception e) {
            logger.log(Level.INFO, decryptedStrings[3], e);
            event.setError(new ExceptionResponse(e));
        } finally {
            LdapNameHelper.close(results);
            LdapNameHelper.close(context);
        }
    }

    @Override
    public String toString() {
        return decryptedStrings[11];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(FileEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(FileEvent.class, this);
        super.unbindEvents();
    }

    private Hashtable buildEnvironment(String user, String password) {

        Hashtable env = new Hashtable();
        env.put(decryptedStrings[10], contextPropertyValue);
        env.put(decryptedStrings[8], providerUrl);
        env.put(decryptedStrings[6], bindPropertyValue);
        env.put(decryptedStrings[9], user);
        env.put(decryptedStrings[7], password);

        if (useSsl) {
            env.put(sslPropertyKey, sslPropertyValue);
            env.put(decryptedStrings[5], sslExtraPropertyValue);
        }
        return env;
    }

    private String buildSearchFilter(String login, String password) {

        // if hasher present, apply hash to password
        if (hasher != null) {
            password = hasher.createHash(login, password);
        }

        return (String) PathFunctions
            .credentialsFunction(LDAPTools.escapeFilter(login), LDAPTools.escapeFilter(password))
            .apply(searchBase);
    }

    private Account resolveAccount(String accountId, String password, Attributes attributes, boolean createIfAbsent) throws Exception {

        Account account = new AccountLookup(domain, accountId)
            .execute()
            .getValue();

        // if the account doesn't exist and provisioning is enabled, create it
        if (account == null) {
            if (createIfAbsent) {
                account = new AccountProviderLookup(domain, fallbackAccountGroup)
                    .execute()
                    .getValue()
                    .createAccount(
                        accountId,
                        password,
                        PathFunctions.accountAttributesFunction(domain.getName(), accountId, mapAttributes(attributes))
                    );

                new AccountSaver(domain, account)
                    .save();

            } else {
                throw new Exception(decryptedStrings[1] + accountId + decryptedStrings[2]);
            }
        }

        return account;
    }

    private Map<String, String> mapAttributes(Attributes attributes) throws Exception {

        ReplaceFunction replaceFunction = PathFunctions.attributeNameFunction();

        Map<String, String> map = CollectionTools.newMap();
        for (NamingEnumeration<? extends Attribute> ne = attributes.getAll(); ne.hasMore(); ) {
            Attribute attribute = ne.next();

            String key = (String) replaceFunction.apply(attribute.getID());
            String value = attribute.get().toString();
            map.put(key, value);
        }
        return map;
    }

    private void checkAccountStatus(Account account) throws AccountDisabledException, InvalidCredentialsException {

        if (account == null) {
            throw new InvalidCredentialsException();
        }
        if (!account.isEnabled() || account.isExpired()) {
            throw new AccountDisabledException();
        }
    }

    private void recordLogin(Account account, String password) throws LoginRecordException {

        new LoginRecorder(domain, account, password).execute();
    }

    private Group resolveGroup(Account account) {

        return new GroupByNameQuery(domain, account.getGroupName())
            .execute()
            .getValue();
    }

    private static char[] toXorChars(String value) {

        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 68);
        }
        return chars;
    }

    private static String decryptString(char[] chars) {

        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ ((i % 5 == 0) ? 61 :
                                          (i % 5 == 1) ? 86 :
                                          (i % 5 == 2) ? 120 :
                                          (i % 5 == 3) ? 73 :
                                          68));
        }
        return new String(chars).intern();
    }
}
