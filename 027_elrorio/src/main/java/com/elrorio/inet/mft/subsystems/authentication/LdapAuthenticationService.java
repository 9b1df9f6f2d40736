package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthenticationListener;
import com.elrorio.inet.mft.operation.AccountExpiredException;
import com.elrorio.inet.mft.operation.AccountNotFoundException;
import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.mft.subsystems.AccessDeniedException;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
import com.elrorio.inet.mft.subsystems.VirtualFileCollector;
import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.mft.CreateAccountRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * The LdapAuthenticationService authenticates a user by binding to a
 * remote LDAP server. After a successful bind the local {@link Account}
 * is loaded or, when allowed, created through the configured account
 * manager.
 */
public class LdapAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationListener {
    //  global static constants -------------------------------------------------

    private static final String contextFactoryName;
    private static final String securityAuthType;
    private static final String principalPropertyKey;
    private static final String bindUserValue;
    private static final String bindPasswordValue;
    private static final String hostPortFormat;

    //  member variables --------------------------------------------------------

    private final String serverUrl;
    private final boolean useBindAccount;
    private final String userDnExpression;
    private final String accountManagerName;
    private final boolean allowEmptyPassword;

    private final Logger logger;
    private VirtualFileFactory authorizer;

    //  construction ------------------------------------------------------------

    /**
     * Constructs a LdapAuthenticationService with the specifed settings.
     *
     * @param server LDAP server to which to connect.
     * @param port port on which the LDAP service is available.
     * @param failoverServers LDAP servers to which to connect for failover
     *                        purposes.
     * @param useBindAccount flag indicating whether to use a bind account
     *                       for LDAP initial connection.
     * @param userDnExpression LDAP connection string for a user account used
     *                         during login, evaluated against the user
     *                         specified login name.
     * @param accountManager name of the account manager configured
     *                       on the server to manage accounts, creating
     *                       accounts, etc.
     * @param allowEmptyPassword flag indicating whether to allow empty user
     *                           passwords.
     */
    public LdapAuthenticationService(
            String server, int port, LdapFailoverServerParameters[] failoverServers,
            boolean useBindAccount, String userDnExpression, String accountManager,
            boolean allowEmptyPassword)
    {
        this.serverUrl = buildServerUrl(server, port, failoverServers);
        Assert.isValidString(userDnExpression);
        this.userDnExpression = userDnExpression;
        this.useBindAccount = useBindAccount;
        this.accountManagerName = accountManager;
        this.allowEmptyPassword = allowEmptyPassword;

        this.logger = Logger.getLogger(strings[8]);

        logCreated();
    }

    //  behavior ----------------------------------------------------------------

    /**
     * Constructs the LDAP connection string for the server and a failover servers.
     *
     * @param server primary LDAP server.
     * @param port port to user.
     * @param failoverServers additional LDAP servers
     * @return a fully formed server connection string.
     */
    private String buildServerUrl(
            String server, int port, LdapFailoverServerParameters[] failoverServers) {
        StringBuilder serverUrl = new StringBuilder(String.format(hostPortFormat, server, port));

        for (LdapFailoverServerParameters failover : failoverServers)
            serverUrl.append(' ').
                    append(String.format(hostPortFormat, failover.getHost(), failover.getPort()));

        return serverUrl.toString();
    }

    /**
     * @inheritDoc
     */
    public void authenticate(Credentials credentials)
            throws AuthenticationException
    {
        if (!allowEmptyPassword && credentials.getPassword().length() == 0)
            throw new InvalidCredentialsException();

        DirContext context = null;
        try {
            String userString = (String) RegexReplacerFactory.createLoginReplacer(LdapTools.escapeRdnValue(credentials.getLogin())).
                    evaluate(userDnExpression);
            Hashtable environment =
                    buildEnvironment(userString, credentials.getPassword());

            context = new InitialDirContext(environment);
            context.list("");
        } catch (NameNotFoundException e) {
            // a NameNotFoundException while listing an established context
            // does not fail the login; one raised during the bind does
            if (context == null)
                throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LdapTools.closeContext(context);
        }
    }

    /**
     * @inheritDoc
     */
    public boolean handleAuthenticationRequest(
            AccountRequest request, EventContext context)
            throws Request.RequestException
    {
        try {
            String login = request.getUsername();
            String password = request.getPassword();
            String domain = request.getDomain();

            // authenticate
            //
            authenticate(new Credentials(login, password, domain, this.context.getName()));

            // create/load an account
            //
            Account account = findOrCreateAccount(
                    login, password, request.isActive() && accountManagerName != null);

            checkAccountActive(account);

            postAccountLogin(account, password);

            // load groups
            //
            Collection<Group> groups = loadGroups(account);

            // hand the results to the request
            //
            request.setDetails(account, groups, authorizer.
                    createVirtualFile(account, password, groups, RegexReplacerFactory.groupHomeDirectory(this.context.getName(), login, account.getGroupName())));
        } catch (AuthenticationException e) {
            throw new RequestException(request, strings[19]);
        } catch (AccountNotFoundException e) {
            throw new RequestException(request, strings[17]);
        } catch (AccountExpiredException e) {
            throw new RequestException(request, strings[20]);
        } catch (AccessDeniedException e) {
            throw new RequestException(request, strings[18]);
        } catch (Exception e) {
            logError(e);
            throw new RequestException(request, e.getMessage());
        }

        return true;
    }

    /**
     * @return a human-readable representation of this LDAPAuthenticationService.
     */
    public String toString() {
        return strings[2] + serverUrl + '\'' +
                strings[5] + useBindAccount + strings[4] + userDnExpression +
                '\'' + strings[3] + accountManagerName + '\'' + strings[1] + allowEmptyPassword +
                strings[6] + authorizer + '}';
    }

    //  AbstractService @overrides ----------------------------------------------

    protected void actualStart() throws Exception {
        authorizer = new VirtualFileCollector(context);

        logStarted();

        attachListener();
    }

    protected void actualStop() {
        detachListener();

        logStopped();
    }

    protected void actualDispose() {
        logDisposed();
    }

    //  listener registration ---------------------------------------------------

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    //  helpers -----------------------------------------------------------------

    private Hashtable buildEnvironment(String userString, String password) {
        Hashtable environment = new Hashtable();
        environment.put(strings[12], contextFactoryName);
        environment.put(strings[16], serverUrl);
        environment.put(strings[11], securityAuthType);
        environment.put(strings[13], userString);

        if (useBindAccount) {
            environment.put(LdapAuthenticationService.principalPropertyKey, bindUserValue);
            environment.put(strings[15], bindPasswordValue);
        }

        logEnvironment(environment);

        environment.put(strings[14], password);

        return environment;
    }

    private Account findOrCreateAccount(
            String login, String password, boolean createIfNoneFound)
            throws Exception
    {
        Account account =
                context.
                        post(new AccountLookupRequest(login)).
                        getAccount();
        if (account != null)
            return account;

        if (!createIfNoneFound)
            throw new Exception(String.format(strings[24], login));

        account = context.
                        post(new CreateAccountRequest(accountManagerName)).
                        getAccountManager().
                        createAccount(login, password, RegexReplacerFactory.homeDirectory(context.getName(), login));

        new AccountUpdateRequest(context, account).
                execute();

        return account;
    }

    private void checkAccountActive(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired())
            throw new Exception(strings[22]);
    }

    private void postAccountLogin(Account account, String password)
            throws RequestException {
        AccountPasswordRequest request1 = new AccountPasswordRequest(
                account, password);

        context.post(request1);
    }

    private Collection<Group> loadGroups(Account account) throws RequestException {
        List<Group> groups = CollectionTools.newLinkedList();

        for (String groupName : account.getGroups()) {
            Group group =
                    context.
                            post(new GroupLookupRequest(groupName)).
                            getGroup();
            if (group != null)
                groups.add(group);
        }
        return groups;
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[10]);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[23],
                    context.getName()));

        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[0],
                    context.getName()));
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[7]);
    }

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, strings[9] + environment);
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, strings[21], e);
    }

    //  static initialization

    static {
        String[] ss = new String[25];

        bindPasswordValue = unscramble(toChars(""));
        contextFactoryName = unscramble(toChars(""));
        securityAuthType = unscramble(toChars(""));
        bindUserValue = unscramble(toChars(""));
        principalPropertyKey = unscramble(toChars(""));
        hostPortFormat = unscramble(toChars(""));

        ss[0] = unscramble(toChars(""));
        ss[1] = unscramble(toChars(""));
        ss[2] = unscramble(toChars(""));
        ss[3] = unscramble(toChars(""));
        ss[4] = unscramble(toChars(""));
        ss[5] = unscramble(toChars(""));
        ss[6] = unscramble(toChars(""));
        ss[7] = unscramble(toChars(""));
        ss[8] = unscramble(toChars(""));
        ss[9] = unscramble(toChars(""));
        ss[10] = unscramble(toChars(""));
        ss[11] = unscramble(toChars(""));
        ss[12] = unscramble(toChars(""));
        ss[13] = unscramble(toChars(""));
        ss[14] = unscramble(toChars(""));
        ss[15] = unscramble(toChars(""));
        ss[16] = unscramble(toChars(""));
        ss[17] = unscramble(toChars(""));
        ss[18] = unscramble(toChars(""));
        ss[19] = unscramble(toChars(""));
        ss[20] = unscramble(toChars(""));
        ss[21] = unscramble(toChars(""));
        ss[22] = unscramble(toChars(""));
        ss[23] = unscramble(toChars(""));
        ss[24] = unscramble(toChars(""));

        strings = ss;
    }

    private static String unscramble(char[] data) {
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            data[i] ^= (new int[]{102, 89, 109, 50, 2})[i % 5];
        }

        return new String(data).intern();
    }

    private static char[] toChars(String in) {
        char[] data = in.toCharArray();

        if (data.length < 2)
            data[0] ^= 2;

        return data;
    }

    private static final String[] strings;
}
