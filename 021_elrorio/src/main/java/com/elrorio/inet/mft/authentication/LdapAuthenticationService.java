package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.ExceptionResponse;
import com.elrorio.inet.FileEvent;
import com.elrorio.inet.FileEventListener;
import com.elrorio.inet.InvalidCredentialsResponse;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountProviderLookup;
import com.elrorio.inet.mft.LoginRecordException;
import com.elrorio.inet.mft.LoginRecorder;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.GroupByNameQuery;
import com.elrorio.inet.mft.subsystems.PathFunctions;
import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapAuthenticationService extends AbstractAuthenticationComponent implements AuthenticationService, FileEventListener {
    private static final String contextFactoryClass = xorDecode(toXorChars(""));
    private static final String authenticationMethod = xorDecode(toXorChars(""));
    private static final String securityAuthKey = xorDecode(toXorChars(""));
    private static final String securityAuthValue = xorDecode(toXorChars(""));
    private static final String securityProtocol = xorDecode(toXorChars(""));

    private static final String providerUrlFormat = xorDecode(toXorChars(""));

    private final String host;
    private final int port;
    private final boolean useSsl;
    private final String loginAttribute;
    private final String providerUrl;
    private final String domain;
    private final boolean allowEmptyPassword;
    private final VirtualFileSystemFactory subsystem;

    private static final String[] messages = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
   };

    public LdapAuthenticationService(
        EventContext eventContext,
        String host, int port, boolean useSsl,
        String loginAttribute,
        String domain,
        boolean allowEmptyPassword
   ) {
        super(eventContext);

        Assert.isValidString(host);
        this.host = host;

        Assert.inRangeExclusive(port, 0L, 65536L, messages[1]);
        this.port = port;

        this.useSsl = useSsl;

        Assert.isValidString(loginAttribute);
        this.loginAttribute = loginAttribute;

        providerUrl = new MessageFormat(providerUrlFormat)
            .format(new Object[] {this.host, Integer.toString(this.port)});

        this.domain = domain;
        this.allowEmptyPassword = allowEmptyPassword;

        subsystem = new VirtualFileSystemFactory(eventContext);

        logger.log(Level.INFO, messages[2] + this.eventContext);

        bindEvents();
         if (Event.flag != 0) {
            ++AccountDisabledException.flag;
        }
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

    public String getLoginAttribute() {
        return loginAttribute;
    }

    public String getProviderUrl() {
        return providerUrl;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isAllowEmptyPassword() {
        return allowEmptyPassword;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        if (!allowEmptyPassword && credentials.getPassword().length() == 0) {
            throw new InvalidCredentialsException();
        }

        DirContext dirContext = null;

        try {
            String username = credentials.getLogin();
            String login = (String) PathFunctions.targetReplacer(LdapNameHelper.escapeName(username)).apply(loginAttribute);
            String password = credentials.getPassword();

            Hashtable environment = buildEnvironment(login, password);
            dirContext = new InitialDirContext(environment);
            try {
                dirContext.list("");
            } catch (NameNotFoundException e) {
                // the bind itself was accepted, so the login counts as valid
            }
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LdapNameHelper.closeContext(dirContext);
        }
    }

    public void onAuthenticationRequest(FileEvent event) {
        try {
            String login = event.getSourcePath();
            String password = event.getTargetPath();
            String clientIp = event.getMessage();

            authenticate(new Credentials(login, password, clientIp));

            boolean allowNewUser = (event.isOverwrite() && domain != null);
            Account account = getOrCreateAccount(login, password, allowNewUser);
            validateAccount(account);
            recordLogin(account, password);
            Group group = getAccountGroup(account);

            event.setResult(account, group, subsystem.createFileSystem(account, password, group,
                PathFunctions.pathPipeline(eventContext.getName(), login)
           ));

        } catch (InvalidCredentialsException e) {
            event.setError(new InvalidCredentialsResponse());
        } catch (AccessDeniedException e) {
            event.setError(new AccessDeniedResponse());
        } catch (Exception e) {
            logger.log(Level.INFO, messages[0], e);
            event.setError(new ExceptionResponse(e));
        }
    }

    @Override
    public String toString() {
        return messages[3];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(FileEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(FileEvent.class, this);
        super.unbindEvents();
    }

    @SuppressWarnings("unchecked")
    private Hashtable buildEnvironment(String login, String password) {
        Hashtable env = new Hashtable<>();

        env.put(messages[11], contextFactoryClass);

        env.put(messages[8], providerUrl);

        env.put(messages[6], authenticationMethod);

        env.put(messages[10], login);

        env.put(messages[7], password);

        if (useSsl) {
            env.put(securityAuthKey, securityAuthValue);
            env.put(messages[9], securityProtocol);
        }

        return env;
    }

    private Account getOrCreateAccount(String login, String password, boolean allowCreate) throws Exception {
        Account account = new AccountLookup(eventContext, login).execute().getValue();

        if (account != null) {
            return account;
        } else if (!allowCreate) {
            throw new Exception(messages[4] + login + messages[5]);
        }

        AccountProviderLookup lookup = new AccountProviderLookup(eventContext, domain);
        Account newAccount = lookup.execute().getValue()
            .createAccount(login, password, PathFunctions.pathPipeline(eventContext.getName(), login));

        new AccountSaver(eventContext, newAccount).save();

        return newAccount;
    }

    private void validateAccount(Account account) throws AccountDisabledException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        boolean accountEnabled = account.isEnabled();
        boolean accountExpired = account.isExpired();
        if (!accountEnabled || accountExpired) {
            throw new AccountDisabledException();
        }
    }

    private void recordLogin(Account account, String password) throws LoginRecordException {
        new LoginRecorder(eventContext, account, password).execute();
    }

    private Group getAccountGroup(Account account) {
        return new GroupByNameQuery(eventContext, account.getGroupName()).execute().getValue();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ((char) 52);
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= ((char) (((char[]) new char[] {(char)11,(char)86,(char)27,(char)14,(char)52}) [(i % 5)]));
        }
        return new String(chars).intern();
    }
}
