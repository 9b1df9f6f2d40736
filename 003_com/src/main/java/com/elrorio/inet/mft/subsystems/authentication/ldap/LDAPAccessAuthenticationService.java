package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountException;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.LoginAllowedRequest;
import com.elrorio.inet.mft.common.AbstractDomain;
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
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LDAPAccessAuthenticationService extends AbstractDomain implements AuthenticationService, RequestHandler {

    private static final String SOCKET_FACTORY_PROPERTY = decodeString(decodeChars(""));
    private static final String CONTEXT_FACTORY_CLASS = decodeString(decodeChars(""));
    private static final String SECURITY_PROTOCOL = decodeString(decodeChars(""));
    private static final String SOCKET_FACTORY_CLASS = decodeString(decodeChars(""));
    private static final String AUTHENTICATION_TYPE = decodeString(decodeChars(""));
    private static final String LDAP_SCHEMA = decodeString(decodeChars(""));

    private static final String[] strings = {
            decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
    };
    
    private final String host;
    private final int port;
    private final boolean useSsl;
    private final String userDNPattern;
    private final String url;
    private final String template;
    private final boolean emptyPasswordAllowed;

    private final FileSystemFactory fileSystemFactory;

    public LDAPAccessAuthenticationService(EventContext eventContext, String host, int port, boolean useSsl, String userDNPattern, String template, boolean emptyPasswordAllowed) {
        super(eventContext);

        Assert.isValidString(host);
        this.host = host;

        Assert.inRangeExclusive(port, 0L, 65536L, strings[9]);
        this.port = port;

        this.useSsl = useSsl;

        Assert.isValidString(userDNPattern);
        this.userDNPattern = userDNPattern;

        this.url = new MessageFormat(LDAP_SCHEMA).format(new Object[]{this.host, Integer.toString(this.port)});
        this.template = template;
        this.emptyPasswordAllowed = emptyPasswordAllowed;

        this.fileSystemFactory = new CommonFileSystemFactory(eventContext);

        logger = Logger.getLogger(strings[8]);

        logServiceCreated();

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

    public void authenticate(Credentials credentials) throws AuthenticationException {
        if (!emptyPasswordAllowed && credentials.getPassword().length() == 0) {
            throw new InvalidCredentialsException();
        }

        DirContext context = null;
        try {
            String principal = (String) Variables.usernameFilter(LDAPTools.escapeDN(credentials.getLogin())).evaluate(userDNPattern);
            Hashtable env = createEnvironment(principal, credentials.getPassword());
            context = new InitialDirContext(env);
            context.list("");
        } catch (NameNotFoundException ignored) {
            // the bind succeeded; a missing root entry does not fail authentication
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LDAPTools.close(context);
        }
    }

    public boolean handle(AuthenticationRequest request, EventContext context) throws Request.RequestException {
        try {
            String login = request.getLogin();
            String password = request.getPassword();
            String subsystemName = request.getSubsystemName();

            authenticate(new Credentials(login, password, subsystemName, eventBus.getName()));

            Account account = getAccount(login, password, request.isAccountCreationAllowed() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);

            Group group = getGroup(account);
            request.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(eventBus.getName(), login)));
            return true;
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[10]);
        } catch (AccountException e) {
            throw new Request.RequestException(request, strings[13]);
        } catch (AccessDeniedException e) {
            throw new Request.RequestException(request, strings[12]);
        } catch (FileSystemFactory.CreationException e) {
            throw new Request.RequestException(request, strings[11]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
    }

    @Override
    public String toString() {
        return strings[20] + host + '\'' +
                strings[19] + port +
                strings[22] + useSsl +
                strings[17] + userDNPattern + '\'' +
                strings[21] + url + '\'' +
                strings[15] + template + '\'' +
                strings[14] + emptyPasswordAllowed +
                strings[18] + fileSystemFactory +
                strings[16] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventBus.attach(this, AuthenticationRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventBus.detach(this, AuthenticationRequest.class);
        super.unbindEvents();
    }


    private Hashtable createEnvironment(String principal, String credentials) {
        Hashtable environment = new Hashtable();
        environment.put(strings[0], CONTEXT_FACTORY_CLASS);
        environment.put(strings[1], url);
        environment.put(strings[5], AUTHENTICATION_TYPE);
        environment.put(strings[3], principal);
        if (useSsl) {
            environment.put(SOCKET_FACTORY_PROPERTY, SOCKET_FACTORY_CLASS);
            environment.put(strings[4], SECURITY_PROTOCOL);
        }

        logEnvironment(environment);

        environment.put(strings[2], credentials);

        return environment;
    }

    private Account getAccount(String login, String password, boolean createIfMissing) throws Exception {

        Account account = this.eventBus.post(new AccountLookupRequest(login)).getAccount();
        if (account != null) {
            return account;
        } else {
            if (!createIfMissing) {
                throw new Exception(String.format(strings[25], login));
            }

            account = new AccountTemplateRequest(this.eventBus, this.template).post().getAccountFactory()
                    .createAccount(login, password, Variables.templateFilter(this.eventBus.getName(), login));

            AccountCreatedEvent event = new AccountCreatedEvent(this.eventBus, account);
            event.post();
        }

        return account;
    }


    private void assertAccountValid(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[7]);
        }
    }

    private void assertLoginAllowed(Account account, String password) throws Request.RequestException {
        eventBus.post(new LoginAllowedRequest(account, password));
    }

    private Group getGroup(Account account) throws Request.RequestException {
        return eventBus.post(new GroupRequest(account.getGroupName())).getGroup();
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(strings[6], eventBus.getName());
            logger.log(Level.INFO, message);
        }
    }

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[23] + environment);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[24], e);
        }
    }

    private static char[] decodeChars(String chars) {
        char[] res = chars.toCharArray();
        if (res.length < 2) res[0] ^= 127;
        return res;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] result = chars;
        for (int i = 0, l = len; i < l; ++i) {
            result[i] ^= (char) (i % 5 == 0 ? 122 : i % 5 == 1 ? 36 : i % 5 == 2 ? 5 : i % 5 == 3 ? 49 : 127);
        }
        return new String(result).intern();
    }

}
