package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.managedtransfer.AccountDisabledException;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.AccountStateException;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.managedtransfer.TemplateRequest;
import com.elrorio.inet.mft.subsystems.AccountLockedException;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, ContextRequestHandler {

    //~ Static fields/initializers ---------------------------------------------

    static {
        $initializeStrings();
    }

    private static String[] strings;

    private static char[] toChars(final String original) {
        final char[] chars = original.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }

        chars[0] ^= 0x2D;

        return chars;
    }

    private static String decrypt(final char[] passChars) {
        for (int i = 0, length = passChars.length; i < length; i++) {
            passChars[i] ^= i % 5 == 0 ? 0x2B :
                            i % 5 == 1 ? 0x5F :
                            i % 5 == 2 ? 0x3 :
                            i % 5 == 3 ? 0x5 :
                            0x2D;
        }
        final String decrypted = new String(passChars).intern();
        return decrypted;
    }

    private static void $initializeStrings() {

        strings = new String[]{
                /* 0 */ decrypt(toChars("")),
                /* 1 */ decrypt(toChars("")),
                /* 2 */ decrypt(toChars("")),
                /* 3 */ decrypt(toChars("")),
                /* 4 */ decrypt(toChars("")),
                /* 5 */ decrypt(toChars("")),
                /* 6 */ decrypt(toChars("")),
                /* 7 */ decrypt(toChars("")),
                /* 8 */ decrypt(toChars("")),
                /* 9 */ decrypt(toChars("")),
                /* 10 */ decrypt(toChars("")),
                /* 11 */ decrypt(toChars("")),
                /* 12 */ decrypt(toChars("")),
                /* 13 */ decrypt(toChars("")),
                /* 14 */ decrypt(toChars("")),
                /* 15 */ decrypt(toChars(""))
        };
    }

    //~ Instance fields --------------------------------------------------------

    private final String host;
    private final String windowsDomain;
    private final String accountTemplate;
    private final Logger logger;

    //~ Constructors -----------------------------------------------------------

    public NtlmAuthenticationService(final String host, final String windowsDomain, final String template) {
        Assert.isValidString(host);
        this.host = host;

        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;

        accountTemplate = template;

        logger = Logger.getLogger(strings[6]);
        logCreated();
    }

    public void authenticate(final Credentials credentials) throws AuthenticationException {
        try {
            final NtlmPasswordAuthentication ntlmPasswordAuthentication = new NtlmPasswordAuthentication(windowsDomain, credentials.getLogin(),
                                                                                                         credentials.getPassword());

            final UniAddress address = UniAddress.getByName(host);
            SmbSession.logon(address, ntlmPasswordAuthentication);
        } catch (final Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    public boolean handle(final AccountRequest request, final EventContext context) throws RequestException {
        final boolean debug4 = NtlmServiceDescriptor.debugEnabled;
        try {
            final String name = request.getName();
            final String address = request.getAddress();
            final String path = request.getPath();

            authenticate(new Credentials(name, address, path, this.context.getName()));

            final Account account = findOrCreateAccount(name, address, request.isRecursive() && accountTemplate != null);

            checkAccountActive(account);
            postAccountEvent(account, address);

            account.verifyAddress(InetAddress.getByName(path));
            request.setAccountAndGroups(account, resolveGroups(account));

        } catch (final AuthenticationException e) {
            throw new RequestException(request, strings[13]);
        } catch (final AccountStateException e) {
            throw new RequestException(request, strings[15]);
        } catch (final AccountDisabledException e) {
            throw new RequestException(request, strings[12]);
        } catch (final AccountLockedException e) {
            throw new RequestException(request, strings[14]);
        } catch (final Exception e) {
            logError(e);
            throw new RequestException(request, e.getMessage());
        }
        if (AbstractEvent.debugEnabled) {
            NtlmServiceDescriptor.debugEnabled = !debug4;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(host).append('\'');
        sb.append(strings[3]).append(windowsDomain).append('\'');
        sb.append(strings[1]).append(accountTemplate).append('\'');
        sb.append(strings[2]).append(super.toString());
        return sb.toString();
    }

    //- AbstractService overrides -------------------------------------------

    @Override
    protected void actualStart() throws Exception {
        logStart();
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

    private void checkAccountActive(final Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[4]);
        }
    }

    private void postAccountEvent(final Account account, final String address) throws RequestException {
        context.post(new LoginRequest(account, address));
    }

    private Collection<Group> resolveGroups(final Account account) throws RequestException {
        final boolean debug5 = NtlmServiceDescriptor.debugEnabled;
        final List<Group> groups = CollectionTools.newLinkedList();
        for (final String groupName : account.getGroups()) {
            final GroupRequest request = context.post(new GroupRequest(groupName));
            final Group resolvedGroup = request.getGroup();
            if (resolvedGroup != null) {
                groups.add(resolvedGroup);
            }
            if (debug5) {
                break;
            }

        }
        return groups;
    }

    private Account findOrCreateAccount(final String name, final String address, final boolean create) throws Exception {
        final AccountRequest2 accountRequest = context.post(new AccountRequest2(name));
        final Account foundAccount = accountRequest.getAccount();
        if (foundAccount != null) {
            return foundAccount;
        } else if (!create) {
            throw new Exception(String.format(strings[10], name));
        } else {
            final TemplateRequest templateRequest = context.post(new TemplateRequest(accountTemplate));
            final Account newAccount = templateRequest.getTemplate().createAccount(name,
                                                                                   address, SubstitutionFactory.pathReplacer(context.getName(), name));
            new AccountEvent(context, newAccount).handle();
            return newAccount;
        }

    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], context.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[11], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }
    }

    private void logError(final Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[5], e);
        }
    }
}
