package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.managedtransfer.AccountAccessException;
import com.elrorio.inet.managedtransfer.AccountAuthenticatedEvent;
import com.elrorio.inet.managedtransfer.AccountCreatedEvent;
import com.elrorio.inet.managedtransfer.AccountLimitException;
import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.managedtransfer.AccountTemplateRequest;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LdapFailoverServerParameters;
import com.elrorio.inet.mft.subsystems.AccountTools;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapFailoverAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, ContextRequestHandler {
    private static final String CONTEXT_FACTORY;
    private static final String AUTHENTICATION_MODE;
    private static final String SECURE_PROPERTY_KEY;
    private static final String SECURE_PROPERTY_VALUE;
    private static final String SECURE_EXTRA_VALUE;
    private static final String URL_FORMAT;
    private static final String TIMEOUT_KEY;
    private static final String RESERVED_TEXT;
    private final String providerUrl;
    private final long timeout;
    private final boolean secure;
    private final String principalTemplate;
    private final String accountTemplate;
    private final boolean allowEmptyPassword;
    private final Logger logger;
    private static final String[] texts;

    static {
        String[] values = new String[25];
        RESERVED_TEXT = decode(prepare(""));
        CONTEXT_FACTORY = decode(prepare(""));
        AUTHENTICATION_MODE = decode(prepare(""));
        URL_FORMAT = decode(prepare(""));
        SECURE_PROPERTY_KEY = decode(prepare(""));
        SECURE_PROPERTY_VALUE = decode(prepare(""));
        SECURE_EXTRA_VALUE = decode(prepare(""));
        TIMEOUT_KEY = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        values[7] = decode(prepare(""));
        values[8] = decode(prepare(""));
        values[9] = decode(prepare(""));
        values[10] = decode(prepare(""));
        values[11] = decode(prepare(""));
        values[12] = decode(prepare(""));
        values[13] = decode(prepare(""));
        values[14] = decode(prepare(""));
        values[15] = decode(prepare(""));
        values[16] = decode(prepare(""));
        values[17] = decode(prepare(""));
        values[18] = decode(prepare(""));
        values[19] = decode(prepare(""));
        values[20] = decode(prepare(""));
        values[21] = decode(prepare(""));
        values[22] = decode(prepare(""));
        values[23] = decode(prepare(""));
        values[24] = decode(prepare(""));
        texts = values;
    }

    public LdapFailoverAuthenticationService(String host, int port, long timeout, LdapFailoverServerParameters[] failoverServers,
            boolean secure, String principalTemplate, String accountTemplate, boolean allowEmptyPassword) {
        providerUrl = buildProviderUrl(host, port, failoverServers);
        Assert.greaterOrEqual(timeout, 0L, texts[19]);
        this.timeout = timeout;
        Assert.isValidString(principalTemplate);
        this.principalTemplate = principalTemplate;
        this.secure = secure;
        this.accountTemplate = accountTemplate;
        this.allowEmptyPassword = allowEmptyPassword;
        logger = Logger.getLogger(texts[20]);
        logCreated();
    }

    // Joins the primary server and all failover servers into one space-separated URL list.
    private String buildProviderUrl(String host, int port, LdapFailoverServerParameters[] failoverServers) {
        boolean singlePass = LdapTools.singlePass;
        StringBuilder builder = new StringBuilder(String.format(URL_FORMAT, host, Integer.valueOf(port)));
        LdapFailoverServerParameters[] servers = failoverServers;
        int length = servers.length;
        int index = 0;
        while (index < length) {
            LdapFailoverServerParameters parameters = servers[index];
            builder.append(' ').append(String.format(URL_FORMAT, parameters.getHost(), Integer.valueOf(parameters.getPort())));
            index++;
            if (singlePass) {
                break;
            }
        }
        return builder.toString();
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        if (!allowEmptyPassword && credentials.getPassword().length() == 0) {
            throw new InvalidCredentialsException();
        }
        DirContext context = null;
        try {
            Hashtable environment = createEnvironment((String) AccountTools.evaluator(LdapTools.escape(credentials.getLogin())).evaluate(principalTemplate), credentials.getPassword());
            context = new InitialDirContext(environment);
            try {
                context.list("");
            } catch (NameNotFoundException e) {
                // The bind succeeded; a missing entry does not fail the authentication.
            }
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LdapTools.close(context);
        }
    }

    public boolean handle(LoginRequest request, EventContext context) throws Request.RequestException {
        try {
            String login = request.getLogin();
            String password = request.getPassword();
            String address = request.getAddress();
            authenticate(new Credentials(login, password, address, this.context.getName()));
            Account account = getAccount(login, password, request.isAccountCreationAllowed() && accountTemplate != null);
            checkAccountActive(account);
            postAuthenticated(account, password);
            account.verifyAddress(InetAddress.getByName(address));
            request.accept(account, loadGroups(account));
            return true;
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, texts[23]);
        } catch (AccountAccessException e) {
            throw new Request.RequestException(request, texts[21]);
        } catch (AccountLimitException e) {
            throw new Request.RequestException(request, texts[24]);
        } catch (SubsystemException e) {
            throw new Request.RequestException(request, texts[22]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
    }

    @Override
    public String toString() {
        return texts[8] + providerUrl + '\'' + texts[11] + secure + texts[9] + principalTemplate + '\'' + texts[10] + accountTemplate + '\'' + texts[7] + allowEmptyPassword + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachHandler();
    }

    @Override
    protected void actualStop() {
        detachHandler();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachHandler() {
        ((EventContext) context).attach(this, LoginRequest.class);
    }

    protected void detachHandler() {
        ((EventContext) context).detach(this, LoginRequest.class);
    }

    private Hashtable createEnvironment(String principal, String password) {
        Hashtable environment = new Hashtable<>();
        environment.put(texts[1], CONTEXT_FACTORY);
        environment.put(texts[3], providerUrl);
        environment.put(TIMEOUT_KEY, Long.toString(timeout));
        environment.put(texts[4], AUTHENTICATION_MODE);
        environment.put(texts[2], principal);
        if (secure) {
            environment.put(SECURE_PROPERTY_KEY, SECURE_PROPERTY_VALUE);
            environment.put(texts[5], SECURE_EXTRA_VALUE);
        }
        // Logged before the password is added.
        logEnvironment(environment);
        environment.put(texts[6], password);
        return environment;
    }

    private Account getAccount(String login, String password, boolean createIfMissing) throws Exception {
        Account account = ((EventContext) context).post(new AccountRequest(login)).getAccount();
        if (account != null) {
            return account;
        }
        if (!createIfMissing) {
            throw new Exception(String.format(texts[14], login));
        }
        Account createdAccount = ((EventContext) context).post(new AccountTemplateRequest(accountTemplate)).getTemplate().createAccount(login, password, AccountTools.defaultHomePath(context.getName(), login));
        new AccountCreatedEvent(context, createdAccount).fire();
        return createdAccount;
    }

    private void checkAccountActive(Account account) throws Exception {
        if (account.isEnabled() && !account.isExpired()) {
            return;
        }
        throw new Exception(texts[17]);
    }

    private void postAuthenticated(Account account, String password) throws Request.RequestException {
        ((EventContext) context).post(new AccountAuthenticatedEvent(account, password));
    }

    private Collection<Group> loadGroups(Account account) throws Request.RequestException {
        boolean singlePass = LdapTools.singlePass;
        List list = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = ((EventContext) context).post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                list.add(group);
            }
            if (singlePass) {
                break;
            }
        }
        return list;
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, texts[18]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(texts[0], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(texts[15], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, texts[12]);
        }
    }

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, texts[13] + environment);
        }
    }

    private void logError(Exception error) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, texts[16], error);
        }
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // Decodes the masked string constants with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] buffer = result;
            int position = index;
            char current = buffer[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 81;
                    break;
            }
            buffer[position] = (char) (current ^ key);
        }
        return new String(result).intern();
    }
}
