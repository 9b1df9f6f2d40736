/*
 * Authenticates file-access logins against an LDAP directory, then finds or creates the local
 * account and its group. The constructor checks its settings, builds the connection URL and
 * registers for FileAccessEvent. handle then runs authenticate, getAccount, assertAccountValid,
 * assertLoginAllowed and getGroup in that order and stores the account, group and a new file
 * system on the event. Any failure becomes an error on the event rather than an exception. Literal
 * strings are filled in by xorDecode when the class loads.
 */
package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.ServiceException;
import com.elrorio.inet.mft.AccountTemplateEvent;
import com.elrorio.inet.mft.ExtendedStatus;
import com.elrorio.inet.mft.LoginDeniedException;
import com.elrorio.inet.mft.PasswordEvent;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LDAPAccessAuthenticationService extends AbstractEventHandler implements AuthenticationService, CommandEventHandler {

    private static final String CONTEXT_FACTORY_CLASS;
    private static final String AUTHENTICATION_TYPE;
    private static final String SOCKET_FACTORY_PROPERTY;
    private static final String SOCKET_FACTORY_CLASS;
    private static final String SECURITY_PROTOCOL;
    private static final String LDAP_SCHEMA;
    /**
     * Table of 22 strings read by index; each entry is used somewhere in this class, as
     * environment keys (0–5), log and exception texts, the logger name and the toString labels
     * (12–20).
     */
    private static final String[] encodedStrings;

    static {
        // Decoded in a fixed order at class load, so the six named constants and the table are
        // ready before any constructor runs.
        String[] strings = new String[22];
        SOCKET_FACTORY_PROPERTY = xorDecode(toXorChars(""));
        CONTEXT_FACTORY_CLASS = xorDecode(toXorChars(""));
        AUTHENTICATION_TYPE = xorDecode(toXorChars(""));
        SOCKET_FACTORY_CLASS = xorDecode(toXorChars(""));
        SECURITY_PROTOCOL = xorDecode(toXorChars(""));
        LDAP_SCHEMA = xorDecode(toXorChars(""));
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        encodedStrings = strings;
    }

    private final String host;
    private final int port;
    private final boolean useSsl;
    private final String userDNPattern;
    private final String url;
    private final String template;
    private final boolean emptyPasswordAllowed;
    private final FileSystemFactory fileSystemFactory;

    public LDAPAccessAuthenticationService(EventContext context, String host, int port, boolean useSsl, String userDNPattern, String template, boolean emptyPasswordAllowed) {
        super(context);
        Assert.isValidString(host);
        this.host = host;
        // The port is checked against the bounds 0 and 65536, with entry 9 as the message.
        Assert.inRangeExclusive(port, 0L, 65536L, encodedStrings[9]);
        this.port = port;
        this.useSsl = useSsl;
        Assert.isValidString(userDNPattern);
        this.userDNPattern = userDNPattern;
        // The port goes in as a String because MessageFormat would otherwise format an Integer
        // with locale grouping, for example 10389 as "10,389", which would break the URL.
        url = new MessageFormat(LDAP_SCHEMA).format(new Object[]{this.host, Integer.toString(this.port)});
        this.template = template;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        // Created before the logging calls below, because logInstanceParameters prints toString,
        // which reads fileSystemFactory.
        fileSystemFactory = new CommonFileSystemFactory(context);
        logger = Logger.getLogger(encodedStrings[8]);
        logInstanceCreated();
        logInstanceParameters();
        // Registration comes last, so a FileAccessEvent can reach this handler only once every
        // field is set.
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

    public String getUserDNPattern() {
        return userDNPattern;
    }

    public String getUrl() {
        return url;
    }

    public String getTemplate() {
        return template;
    }

    public boolean isEmptyPasswordAllowed() {
        return emptyPasswordAllowed;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        // An empty password is rejected unless emptyPasswordAllowed is set; with the flag set, it
        // is passed on to the directory as is.
        if (emptyPasswordAllowed || credentials.getPassword().length() != 0) {
            DirContext dirContext = null;
            try {
                // The login is escaped for DN syntax before userDNPattern is evaluated, so
                // characters such as commas in a login cannot change the shape of the DN.
                Hashtable environment = createEnvironment((String) Variables.usernameFilter(LDAPTools.escapeDN(credentials.getLogin())).evaluate(userDNPattern), credentials.getPassword());
                dirContext = new InitialDirContext(environment);
                try {
                    dirContext.list("");
                } catch (NameNotFoundException e) {
                    // the bind succeeded; an entry that cannot be listed still counts as authenticated
                }
            } catch (Exception e) {
                // Every exception from building the DN, binding or listing, except
                // NameNotFoundException from the list, becomes InvalidCredentialsException, so a
                // wrong password and an unreachable server look the same to the caller.
                throw new InvalidCredentialsException();
            } finally {
                // Runs on success and failure; dirContext is still null here if the
                // InitialDirContext constructor threw.
                LDAPTools.close(dirContext);
            }
        } else {
            throw new InvalidCredentialsException();
        }
    }

    @Override
    public void handle(FileAccessEvent event) {
        try {
            // The event's fields carry the login: name is the user, path the password and
            // description the client host.
            String name = event.getName();
            String password = event.getPath();
            String host = event.getDescription();
            authenticate(new Credentials(name, password, host, dialogHelper.getName()));
            // An unknown user is created from the template only when the event allows it and a
            // template was configured.
            Account account = getAccount(name, password, event.isEnabled() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            event.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(dialogHelper.getName(), name)));
        } catch (InvalidCredentialsException e) {
            // Rejected credentials, including a null account from assertAccountValid, reach the
            // client as AccountDisabledException.
            event.setError(new AccountDisabledException());
        } catch (ExtendedStatus e) {
            event.setError(new ConnectionLimitException());
        } catch (Exception e) {
            // Logged only at FINE; the cause is kept inside the ServiceException.
            logAuthenticationFailed(e);
            event.setError(new ServiceException(e));
        }
    }

    @Override
    public String toString() {
        // Each label from the table is followed by its field, and the superclass text comes last;
        // logInstanceParameters prints this at CONFIG.
        return encodedStrings[17] + host + '\'' +
                encodedStrings[20] + port +
                encodedStrings[13] + useSsl +
                encodedStrings[16] + userDNPattern + '\'' +
                encodedStrings[19] + url + '\'' +
                encodedStrings[14] + template + '\'' +
                encodedStrings[15] + emptyPasswordAllowed +
                encodedStrings[18] + fileSystemFactory +
                encodedStrings[12] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        dialogHelper.bind(FileAccessEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        // Undoes bindEvents in reverse order: this class's binding goes first, then the
        // superclass's.
        dialogHelper.unbind(FileAccessEvent.class, this);
        super.unbindEvents();
    }

    /**
     * librarian holds the DN evaluated from userDNPattern, and carPersonnelDocuments holds the
     * password passed in by authenticate.
     */
    private Hashtable createEnvironment(String librarian, String carPersonnelDocuments) {
        Hashtable environment = new Hashtable();
        environment.put(encodedStrings[3], CONTEXT_FACTORY_CLASS);
        environment.put(encodedStrings[5], url);
        environment.put(encodedStrings[0], AUTHENTICATION_TYPE);
        environment.put(encodedStrings[2], librarian);
        // With SSL on, a socket factory class and a security protocol are added under their keys;
        // url itself does not change.
        if (useSsl) {
            environment.put(SOCKET_FACTORY_PROPERTY, SOCKET_FACTORY_CLASS);
            environment.put(encodedStrings[4], SECURITY_PROTOCOL);
        }
        // logged before the password is added so that it never reaches the log
        logEnvironment(environment);
        environment.put(encodedStrings[1], carPersonnelDocuments);
        return environment;
    }

    /**
     * path is the password from the event; it is passed to createAccount when a new account is
     * built.
     */
    private Account getAccount(String name, String path, boolean isAutoCreateEnabled) throws Exception {
        Account account = new AccountLoader(dialogHelper, name).dispatch().getResult();
        if (account != null) {
            return account;
        } else if (isAutoCreateEnabled) {
            account = new AccountTemplateEvent(dialogHelper, template).dispatch().getResult().createAccount(name, path, Variables.templateFilter(dialogHelper.getName(), name));
            // The new account is submitted to the store and returned at once, without waiting for
            // a result.
            new StoreAccountEvent(dialogHelper, account).submit();
            return account;
        } else {
            // Caught by the general handler in handle, so an unknown user without auto-create is
            // reported as a ServiceException.
            throw new Exception(String.format(encodedStrings[7], name));
        }
    }

    /**
     * A null account gives InvalidCredentialsException, while a disabled or expired account gives
     * BadAccountException.
     */
    private void assertAccountValid(Account account) throws BadAccountException, InvalidCredentialsException {
        if (account != null) {
            if (!account.isEnabled() || account.isExpired()) {
                throw new BadAccountException();
            }
        } else {
            throw new InvalidCredentialsException();
        }
    }

    /**
     * The outcome depends on what the PasswordEvent handlers do; this method adds no check of its
     * own.
     */
    private void assertLoginAllowed(Account library, String password) throws LoginDeniedException {
        new PasswordEvent(dialogHelper, library, password).dispatch();
    }

    /**
     * The group is looked up by the name the account stores, through a GetGroupEvent.
     */
    private Group getGroup(Account account) {
        return new GetGroupEvent(dialogHelper, account.getGroupName()).dispatch().getResult();
    }

    private void logInstanceCreated() {
        // The level is checked first so the message is not formatted when INFO is off; the other
        // log helpers follow the same pattern.
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        String message = String.format(encodedStrings[10], dialogHelper.getName());
        logger.log(Level.INFO, message);
    }

    private void logInstanceParameters() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, encodedStrings[11] + this);
    }

    private void logEnvironment(Hashtable environment) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, encodedStrings[21] + environment);
    }

    private void logAuthenticationFailed(Exception e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, encodedStrings[6], e);
    }

    /**
     * XORs each char in place with a key picked by its index mod 5 from the cycle 19, 63, 62, 40,
     * 82; for example, index 7 gives 7 % 5 = 2, so key 62.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 19;
                break;
            case 1:
                key = 63;
                break;
            case 2:
                key = 62;
                break;
            case 3:
                key = 40;
                break;
            default:
                key = 82;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * An array shorter than two chars has its first char XORed with 'R' (82) here before xorDecode
     * applies key 19 at index 0; longer arrays pass through unchanged.
     */
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)'R';
        }
    	return chars;
    }

}
