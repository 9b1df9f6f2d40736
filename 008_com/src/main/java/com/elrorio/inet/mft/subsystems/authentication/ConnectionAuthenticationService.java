package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.managedtransfer.AccountDisabledException;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountLookupRequest;
import com.elrorio.inet.managedtransfer.AccountStateException;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.managedtransfer.TemplateRequest;
import com.elrorio.inet.mft.subsystems.AccountLockedException;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionAuthenticationService
        extends AbstractService<EventContext>
        implements AuthenticationService, ContextRequestHandler {

    // private variables ----------------------------------------------------------------------------------------------

    private final String url;
    private final String domain;
    private final Logger logger;

    // constructors ---------------------------------------------------------------------------------------------------

    public ConnectionAuthenticationService(String url, String domain) {
        Assert.isValidString(url);

        this.url = url;
        this.domain = domain;
        logger = Logger.getLogger(strings[6]);

        logConstruction();
    }

    // AuthenticationService implementation ----------------------------------------------------------------------------

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            DBTools.getConnection(url, credentials.getLogin(), credentials.getPassword()).close();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    // ContextRequestHandler implementation ----------------------------------------------------------------------------

    public boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        try {
            String login = request.getName();
            String password = request.getAddress();
            String address = request.getPath();

            authenticate(new Credentials(login, password, address, this.context.getName()));

            Account account = findOrCreateAccount(login, password, request.isRecursive() && domain != null);
            checkAccountActive(account);
            publishLogin(account, password);

            account.verifyAddress(InetAddress.getByName(address));

            Collection<Group> groups = resolveGroups(account);
            request.setAccountAndGroups(account, groups);

            return true;
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[12]);
        } catch (AccountStateException e) {
            throw new Request.RequestException(request, strings[10]);
        } catch (AccountDisabledException e) {
            throw new Request.RequestException(request, strings[13]);
        } catch (AccountLockedException e) {
            throw new Request.RequestException(request, strings[11]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
    }

    // public methods -------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return strings[2] + url + '\'' +
                strings[1] + domain + '\'' +
                strings[3] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        logStartup();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    // private methods ------------------------------------------------------------------------------------------------

    private void checkAccountActive(Account account) throws Exception {
        if (!(account.isEnabled() && !account.isExpired())) {
            throw new Exception(strings[5]);
        }
    }

    private void publishLogin(Account account, String password) throws Request.RequestException {
        context.post(
                new LoginRequest(account, password));
    }

    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        Collection<Group> groups = CollectionTools.newLinkedList();
        for (String name : account.getGroups()) {
            Group group = context.post(new GroupRequest(name)).getResult();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private Account findOrCreateAccount(String login, String password, boolean allowCreation) throws Exception {
        Account account = context.post(new AccountLookupRequest(login)).getResult();
        if (account != null) {
            return account;
        } else if (allowCreation) {
            account = context.post(new TemplateRequest(domain)).getResult().createAccount(
                    login, password, SubstitutionFactory.pathReplacer(context.getName(), login));

            new AccountEvent(context, account).handle();
            return account;
        } else {
            throw new Exception(String.format(strings[9], login));
        }
    }

    private void logConstruction() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logStartup() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[14], e);
        }
    }

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        chars[0] = chars.length < 2 ? (char)(chars[0] ^ 61) : chars[0];
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i1 = 0, length1 = chars.length; i1 < length1; i1++) {
            chars[i1] = (char) (chars[i1] ^ (
                            i1 % 5 == 0 ? 12 :
                            i1 % 5 == 1 ? 52 :
                            i1 % 5 == 2 ? 16 :
                            i1 % 5 == 3 ? 75 : 61));
        }
        return new String(chars).intern();
    }
}
