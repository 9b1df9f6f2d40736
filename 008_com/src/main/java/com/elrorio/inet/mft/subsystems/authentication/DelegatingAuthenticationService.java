/*
 * Authenticates account requests by delegating the credential check to a target object, then
 * resolving the local account and creating it if allowed. handle() builds Credentials from the
 * request and the context name and calls authenticate(). That method passes login and password to
 * an Authentication target, or the whole Credentials to an AuthenticationService target. When the
 * request is recursive and a groupName was given, a missing account is created from that group's
 * template and announced with an AccountEvent. After the enabled and expiry check, a LoginRequest
 * is posted, the client address is verified and groups are attached to the request.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.managedtransfer.TemplateRequest;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DelegatingAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, ContextRequestHandler {

    /**
     * Expected to be an Authentication or an AuthenticationService. Assert.notNull in the
     * constructor rejects null, but a target of any other type is only rejected when authenticate
     * runs.
     */
    private final Object target;
    /**
     * The group whose template is used to create missing accounts; a null value turns off account
     * creation in handle.
     */
    private final String groupName;
    private final Logger logger;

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
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * The logger is named from strings[7] and set per instance here, before logCreation uses it.
     */
    public DelegatingAuthenticationService(Object target, String groupName) {
        Assert.notNull(target);
        this.target = target;
        this.groupName = groupName;
        logger = Logger.getLogger(strings[7]);
        logCreation();
    }

    /**
     * A false result from Authentication.perform becomes InvalidCredentialsException. An exception
     * thrown by an AuthenticationService target propagates unchanged. A target of neither type
     * gets an AuthenticationException whose message ends with the target's class name.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        String login = credentials.getLogin();
        String password = credentials.getPassword();
        if (target instanceof Authentication) {
            Authentication authentication = (Authentication) target;
            if (!authentication.perform(login, password))
                throw new InvalidCredentialsException();
        } else {
            if (target instanceof AuthenticationService) {
                AuthenticationService authenticationService = (AuthenticationService) target;
                authenticationService.authenticate(credentials);
                if (!CustomAuthenticationSubsystem.enabled)
                    return;
            }
            throw new AuthenticationException(strings[0] + target.getClass().getName());
        }
    }

    /**
     * The context name serves as the domain in Credentials. Authentication runs before any account
     * lookup, so a rejected login never causes an account to be created.
     */
    public boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        boolean _break = CustomAuthenticationSubsystem.enabled;
        try {
            String login = request.getName();
            String password = request.getAddress();
            String clientIp = request.getPath();
            String domain = this.context.getName();
            authenticate(new Credentials(login, password, clientIp, domain));
            // create is true only for recursive requests with a non-null groupName, so
            // resolveAccount never posts a TemplateRequest for a null group.
            Account account = resolveAccount(login, password, request.isRecursive() && groupName != null);
            verifyEnabled(account);
            recordLogin(account, password);
            account.verifyAddress(InetAddress.getByName(clientIp));
            Collection groups = collectGroups(account);
            request.setAccountAndGroups(account, groups);
        } catch (AuthenticationException ae) {
            throw new Request.RequestException(request, strings[12]);
        } catch (com.elrorio.inet.managedtransfer.AccountStateException ase) {
            throw new Request.RequestException(request, strings[11]);
        } catch (com.elrorio.inet.managedtransfer.AccountDisabledException ade) {
            throw new Request.RequestException(request, strings[10]);
        } catch (com.elrorio.inet.mft.subsystems.AccountLockedException ale) {
            throw new Request.RequestException(request, strings[9]);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        if (_break) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return true;
    }

    @Override
    public String toString() {
        boolean _break = CustomAuthenticationSubsystem.enabled;
        StringBuffer sb = new StringBuffer();
        // Appends the target's own toString, the groupName in quotes and the superclass's
        // toString.
        sb.append(strings[4]).append(target).append(strings[6]).append(groupName).append('\'').append(strings[5]).append(super.toString());
        if (AbstractEvent.flag)
            CustomAuthenticationSubsystem.enabled = !_break;
        return String.valueOf(sb);
    }

    @Override
    protected void actualStart()
            throws Exception {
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
     * An existing account is returned as is. Otherwise, when create is false, the failure message
     * is strings[14] formatted with the login. When create is true, the group's template builds
     * the account from the supplied password and a path replacer keyed on the context name and
     * login. The AccountEvent is then handled before the account is returned.
     */
    private Account resolveAccount(String login, String password, boolean create)
            throws Exception {
        Account account = this.context.post(new AccountRequest2(login)).getResult();
        if (account != null)
            return account;
        if (!create) {
            throw new Exception(String.format(strings[14], new Object[]{login}));
        }
        account = context.post(new TemplateRequest(groupName)).getResult()
                .createAccount(login, password, SubstitutionFactory.pathReplacer(context.getName(), login));
        AccountEvent event = new AccountEvent(context, account);
        event.handle();
        return account;
    }

    /**
     * Both conditions must hold, and a disabled account and an expired one get the same message.
     * This also runs on an account that resolveAccount has just created.
     */
    private void verifyEnabled(Account account)
            throws Exception {
        if ((account.isEnabled()) && (!account.isExpired()))
            return;
        throw new Exception(strings[3]);
    }

    private void recordLogin(Account account, String password)
            throws Request.RequestException {
        this.context.post(new LoginRequest(account, password));
    }

    /**
     * Group names with no matching group are skipped, so the returned list can be shorter than
     * account.getGroups().
     */
    private Collection<Group> collectGroups(Account account)
            throws Request.RequestException {
        boolean _break = CustomAuthenticationSubsystem.enabled;
        List groups = CollectionTools.newLinkedList();
        for (String name : account.getGroups()) {
            Group group = this.context.post(new GroupRequest(name)).getResult();
            if (group != null)
                groups.add(group);
            if (_break)
                break;
        }
        return groups;
    }

    private void logCreation() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[8]);
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[2], new Object[]{context.getName()}));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[13], new Object[]{context.getName()}));
    }

    private void logDisposal() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[1]);
    }

    /**
     * Passes the exception as the record's thrown value so the stack trace is kept with the
     * message.
     */
    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[15], e);
    }

    /**
     * A string shorter than two characters has its first character XORed before decode runs.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ '\r');
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed values chosen by index modulo 5 and
     * interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i = (i) + 1) {
            char[] array = buffer;
            int index = i;
            char c = array[index];
            array[index] = (char) (c ^ (char) (int) ((i % 5 == 0) ? 47 : (i % 5 == 1) ? 97 : (i % 5 == 2) ? 11 : (i % 5 == 3) ? 17 : '\r'));
        }
        return new String(buffer).intern();
    }
}
