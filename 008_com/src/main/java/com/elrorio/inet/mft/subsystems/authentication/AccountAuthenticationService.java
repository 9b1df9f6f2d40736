/*
 * Handles account login requests posted on an event context. Once started, it attaches itself for
 * AccountRequest, and handle() does the following in order: looks the named account up through an
 * AccountRequest2, checks its password, expiry and enabled state, posts a LoginRequest, checks the
 * client address, and resolves each group name through a GroupRequest before storing the account
 * and groups on the request. authenticate() offers a narrower check of Credentials and rejects a
 * null account or a password mismatch with InvalidCredentialsException. Both paths use the
 * inherited context field, so they rely on the AbstractService lifecycle having set it up.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.RequestFailedException2;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, ContextRequestHandler {

    /**
     * This is an instance field, so the static strings array is already filled when it runs, even
     * though strings is declared below.
     */
    private final Logger logger = Logger.getLogger(strings[0]);

    /**
     * The table is built once at class load by passing each literal through toChars and decode.
     * Log calls and failure messages pick entries by index, so reordering the entries changes
     * which text each one uses.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public AccountAuthenticationService() {
        logCreation();
    }

    /**
     * Any exception other than AuthenticationException is wrapped in AuthenticationException, so
     * callers only ever see that type. This covers a failed host lookup of a valid-looking client
     * IP and a failure from the context request. The client IP is resolved only when
     * StringTools.isValidString accepts it.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        boolean _break = AccountAuthenticationService2.enabled;
        try {
            Account account = context.post(new AccountRequest2(credentials.getLogin())).getResult();
            InetAddress addr = StringTools.isValidString(credentials.getClientIp()) ? InetAddress.getByName(credentials.getClientIp()) : null;
            if (account == null || !account.password().equals(credentials.getPassword().toCharArray())) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
        if (AbstractEvent.flag) {
            AccountAuthenticationService2.enabled = !_break;
        }
    }

    /**
     * Reads the login from getName(), the password from getAddress() and the client IP from
     * getPath(). The second parameter is not used; lookups go through this.context. Because of the
     * step order, a rejected account stops the flow before a LoginRequest is posted or any group
     * is resolved.
     */
    public boolean handle(AccountRequest request, EventContext context)
            throws Request.RequestException {
        boolean _break = AccountAuthenticationService2.enabled;
        try {
            String login = request.getName();
            String password = request.getAddress();
            String clientIp = request.getPath();

            Account account = this.context.post(new AccountRequest2(login)).getResult();
            verifyAccount(account, password);
            recordLogin(account, password);
            verifyClientAddress(account, clientIp);
            Collection groups = collectGroups(account);
            request.setAccountAndGroups(account, groups);
        } catch (com.elrorio.inet.managedtransfer.AccountStateException ase) {
            throw new Request.RequestException(request, strings[6]);
        } catch (com.elrorio.inet.managedtransfer.AccountDisabledException ade) {
            throw new Request.RequestException(request, strings[7]);
        } catch (com.elrorio.inet.mft.subsystems.AccountLockedException ale) {
            throw new Request.RequestException(request, strings[5]);
        } catch (IPAccessVerifier.AccessDeniedException ade) {
            throw new RequestFailedException2(request, ade.getMessage());
        } catch (Exception e) {
            throw new Request.RequestException(request, e.getMessage());
        }
        if (_break) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[1];
    }

    @Override
    protected void actualStart()
            throws Exception {
        // Logging comes before attaching here, and actualStop detaches before logging, so the
        // service only receives AccountRequest between those two log lines.
        logStarting();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposal();
    }

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    /**
     * The credential check runs first, so a wrong password on an expired account reports
     * strings[10]. The null test comes before the other checks, so isExpired and isEnabled are
     * never called on null.
     */
    private void verifyAccount(Account account, String password)
            throws Exception {
        if ((account == null) || (!account.password().equals(password.toCharArray())))
            throw new Exception(strings[10]);
        if (account.isExpired())
            throw new Exception(strings[9]);
        if (!account.isEnabled())
            throw new Exception(strings[11]);
    }

    private void recordLogin(Account account, String password)
            throws Request.RequestException {
        this.context.post(new LoginRequest(account, password));
    }

    /**
     * InetAddress.getByName can throw UnknownHostException for an unresolvable address.
     * Account.verifyAddress can throw IPAccessVerifier.AccessDeniedException, which handle maps
     * separately.
     */
    private void verifyClientAddress(Account account, String clientIp)
            throws Exception {
        account.verifyAddress(InetAddress.getByName(clientIp));
    }

    /**
     * Group names with no matching group are dropped instead of failing the login, so the result
     * can be shorter than account.getGroups().
     */
    private Collection<Group> collectGroups(Account account)
            throws Request.RequestException {
        boolean _break = AccountAuthenticationService2.enabled;
        List groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = this.context.post(new GroupRequest(groupName)).getResult();
            if (group != null)
                groups.add(group);
            if (_break)
                break;
        }
        return groups;
    }

    private void logCreation() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[2]);
    }

    /**
     * The INFO text is a format pattern filled with the context name; at CONFIG, toString() is
     * logged as well.
     */
    private void logStarting() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[4], new Object[]{context.getName()}));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[3], new Object[]{context.getName()}));
    }

    private void logDisposal() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[8]);
    }

    /**
     * A string shorter than two characters has its first character XORed once before decode runs.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ '\022');
        }
        return chars;
    }

    /**
     * Each character is XORed in place with one of five fixed values chosen by its index modulo 5,
     * so indexes 0, 5 and 10 share a value. The resulting string is interned.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i = (i) + 1) {
            char[] array = buffer;
            int index = i;
            char c = array[index];
            array[index] = (char) (c ^ (char) (int) ((i % 5 == 0) ? 27 : (i % 5 == 1) ? 63 : (i % 5 == 2) ? 118 : (i % 5 == 3) ? 40 : '\022'));
        }
        return new String(buffer).intern();
    }
}
