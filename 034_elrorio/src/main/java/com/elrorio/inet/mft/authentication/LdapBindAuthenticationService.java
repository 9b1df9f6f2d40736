/*
 * Checks a login against an LDAP directory by binding as that user, then finds or creates the
 * matching local account and opens a session with a file system for it. The constructor checks
 * host, port and username filter, formats the provider URL once, and registers the service for
 * VfsEvent on its context. handle() reads the credentials from the event and calls authenticate().
 * It then loads the account, checks it is active, records the session, resolves the group and sets
 * the event result. Any exception along that path is caught and reported on the event through
 * fail() rather than thrown to the dispatcher.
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
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * All fields are final and set in the constructor, so one instance always uses the same directory
 * settings; each handled event builds and closes its own directory context.
 */
public class LdapBindAuthenticationService extends BaseEventService implements AuthenticationService, VfsEventListener {

    private final String host;
    private final int port;
    private final boolean ssl;
    private final String usernameFilter;
    private final String providerUrl;
    private final String accountSource;
    private final boolean allowEmptyPassword;
    private final FileSystemFactory fileSystemFactory;

    public LdapBindAuthenticationService(EventContext context, String host, int port,
                                         boolean ssl, String usernameFilter,
                                         String accountSource, boolean allowEmptyPassword) {
        super(context);

        Assert.isValidString(host);
        this.host = host;
        // The range is exclusive at both ends, so only ports 1 through 65535 pass; for example 389
        // is accepted and 0 or 65536 are rejected.
        Assert.inRangeExclusive(port, 0L, 65536L, STRINGS[3]);
        this.port = port;
        this.ssl = ssl;
        Assert.isValidString(usernameFilter);
        this.usernameFilter = usernameFilter;
        // The port is turned into a string before formatting because MessageFormat would format an
        // Integer with locale grouping; with a US locale 10389 would appear as "10,389" in the
        // URL.
        providerUrl = new MessageFormat(PROVIDER_URL_FORMAT).format(new Object[]{this.host, Integer.toString(this.port)});
        this.accountSource = accountSource;
        this.allowEmptyPassword = allowEmptyPassword;

        fileSystemFactory = new FileSystemFactory(context);
        logger.log(Level.INFO, STRINGS[2] + this.context);
        // Registration comes last so the listener is only reachable once every field above has
        // been assigned.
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

    public String getProviderUrl() {
        return providerUrl;
    }

    public String getAccountSource() {
        return accountSource;
    }

    public boolean isAllowEmptyPassword() {
        return allowEmptyPassword;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        // With allowEmptyPassword false, a zero-length password is rejected before any directory
        // connection is tried.
        if ((!allowEmptyPassword) && (credentials.getPassword().length() == 0)) {
            throw new InvalidCredentialsException();
        }

        DirContext ctx = null;
        try {
            // The login passes through LdapUtils.escapeDn before it is put into the username
            // filter template, and the result is used as the bind name.
            String userDn = (String) Variables.usernameFilter(LdapUtils.escapeDn(credentials.getLogin())).evaluate(usernameFilter);
            Hashtable env = buildEnvironment(userDn, credentials.getPassword());
            // Opening the context with the user's name and password in env is the bind attempt;
            // listing the root entry below confirms the connection is usable.
            ctx = new InitialDirContext(env);

            // ask for the list of child entries to ensure we can bind correctly against the directory
            try {
                ctx.list("");
            } catch (NameNotFoundException ignored) {
                // treated as a successful bind
            }
        } catch (Exception e) {
            // Every exception in the block becomes InvalidCredentialsException, so an unreachable
            // server and a wrong password look the same to the caller.
            throw new InvalidCredentialsException();
        } finally {
            // ctx is still null if the context could not be created, and it is passed to
            // closeContext in that case as well.
            LdapUtils.closeContext(ctx);
        }
    }

    /**
     * The event's fields carry the login data: the name holds the login, the path holds the
     * password and the description holds the prefix.
     */
    public void handle(VfsEvent e) {
        try {
            String login = e.getName();
            String password = e.getPath();
            String prefix = e.getDescription();

            authenticate(new Credentials(login, password, prefix, context.getName()));
            // A missing account is created only when the event is recursive and an account source
            // is configured; otherwise findOrCreateAccount throws and the generic branch below
            // fails the event.
            Account account = findOrCreateAccount(login, password, e.isRecursive() && (accountSource != null));

            // The active check runs before recordLogin, so a disabled or expired account never
            // gets a session.
            checkAccountActive(account);
            recordLogin(account, password);

            Group group = findGroup(account);
            e.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(context.getName(), login)));
        } catch (InvalidCredentialsException ex) {
            // Wrong credentials and a null account both produce a LoginFailedResponse, a quota
            // failure produces a BasicEvent, and anything else is logged and wrapped in
            // BaseInetException.
            e.fail(new LoginFailedResponse());
        } catch (QuotaExceededException qee) {
            e.fail(new BasicEvent());
        } catch (Exception ex) {
            logger.log(Level.INFO, STRINGS[4], ex);
            e.fail(new BaseInetException(ex));
        }
    }

    /**
     * Each call returns a new Hashtable holding the provider URL, the bind name and the password;
     * the two SSL entries are added only when ssl is set.
     */
    private Hashtable buildEnvironment(String name, String password) {
        Hashtable env = new Hashtable();

        env.put(STRINGS[9], CONTEXT_ENV_VALUE);
        env.put(STRINGS[6], providerUrl);
        env.put(STRINGS[11], BIND_ENV_VALUE);
        env.put(STRINGS[10], name);
        env.put(STRINGS[7], password);

        if (ssl) {
            env.put(SSL_ENV_KEY, SSL_ENV_VALUE);
            env.put(STRINGS[8], SSL_MODE_VALUE);
        }

        return env;
    }

    /**
     * An account already in the store is returned whatever createIfMissing says. A new account is
     * saved before it is returned, so later lookups for the same login find it.
     */
    private Account findOrCreateAccount(String userName, String password, boolean createIfMissing) throws Exception {
        Account account = new AccountLookupEvent(context, userName).dispatch().getAccount();
        if (account != null) return account;
        if (!createIfMissing) throw new Exception(STRINGS[0] + userName + STRINGS[1]);

        account = new AccountSourceLookupEvent(context, accountSource)
                .dispatch()
                .getAccountSource()
                .createAccount(userName, password, Variables.templateFilter(context.getName(), userName));

        new AccountSaver(context, account).save();
        return account;
    }

    /**
     * A null account counts as invalid credentials; an account that is disabled or expired raises
     * AccountStateException, which handle reports through its generic failure branch.
     */
    private void checkAccountActive(Account account) throws AccountStateException, InvalidCredentialsException {
        if (account == null) throw new InvalidCredentialsException();
        boolean active = account.isEnabled() && !(account.isExpired());
        if (!active) throw new AccountStateException();
    }

    /**
     * Any SessionException from the setup propagates to handle and fails the event.
     */
    private void recordLogin(Account account, String password) throws SessionException {
        new AccountSessionSetup(context, account, password).execute();
    }

    private Group findGroup(Account account) {
        // The group is looked up by the name stored on the account.
        return new GroupLookupEvent(context, account.getGroupName()).dispatch().getGroup();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    private static final String CONTEXT_ENV_VALUE = decodeChars(toXorChars(""));
    private static final String SSL_ENV_KEY = decodeChars(toXorChars(""));
    private static final String SSL_ENV_VALUE = decodeChars(toXorChars(""));
    private static final String SSL_MODE_VALUE = decodeChars(toXorChars(""));

    private static final String BIND_ENV_VALUE = decodeChars(toXorChars(""));
    private static final String PROVIDER_URL_FORMAT = decodeChars(toXorChars(""));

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
            decodeChars(toXorChars(""))
    };

    // second stage of the string constant decoding: position-dependent XOR
    private static String decodeChars(char[] s) {
        // The key cycles every five positions, so index 7 uses the case for 7 % 5 = 2. The array
        // is changed in place and the result is interned.
        for (int i = 0, len = s.length; i < len; ++i) {
            char ch = s[i];
            switch (i % 5) {
                case 0: ch ^= 'N';           break;
                case 1: ch ^= 'X';           break;
                case 2: ch ^= 'P';           break;
                case 3: ch ^= 'c';           break;
                default: ch ^= 'U';          break;
            }
            s[i] = ch;
        }
        return new String(s).intern();
    }

    // first stage of the string constant decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // For a one-character input, index 0 is XORed here and then again in decodeChars.
        if (chars.length < 2) chars[0] ^= 'U';
        return chars;
    }

    @Override
    protected synchronized void bindEvents() {
        // Binding happens after the superclass setup, and unbinding below happens before the
        // superclass teardown, so the two steps mirror each other.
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
        // toString returns one fixed constant and includes none of the instance's settings.
        return STRINGS[5];
    }
}
