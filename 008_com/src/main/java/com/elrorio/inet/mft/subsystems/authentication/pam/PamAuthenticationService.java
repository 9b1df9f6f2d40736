package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ContextRequestHandler;
import com.elrorio.inet.managedtransfer.AccountDisabledException;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.AccountStateException;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.managedtransfer.TemplateRequest;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.mft.subsystems.AccountLockedException;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, ContextRequestHandler {

    private final String accountTemplateName;
    private final Pam pam;
    private final Logger logger;

    public PamAuthenticationService(String accountTemplateName, boolean debugEnabled) {
        this.accountTemplateName = accountTemplateName;
        this.pam = new Pam();

        configureLogging(debugEnabled);
        this.logger = Logger.getLogger(strings[10]);
        logInitialized();
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            if (!pam.authenticateSuccessful(credentials.getLogin(), credentials.getPassword())) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    public boolean handle(AccountRequest request, EventContext context) throws Request.RequestException { boolean toggle;
        toggle = PamAuthenticationServiceDescriptor.toggleEnabled;
        try {
            String login = request.getName();
            String password = request.getAddress();
            String address = request.getPath();

            authenticate(new Credentials(login, password, address, this.context.getName()));

            Account account = findOrCreateAccount(login, password, request.isRecursive() && accountTemplateName != null);
            checkAccountActive(account);

            postLogin(account, password);

            account.verifyAddress(InetAddress.getByName(address));

            request.setAccountAndGroups(account, loadGroups(account));
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[6]);
        } catch (AccountStateException e) {
            throw new Request.RequestException(request, strings[3]);
        } catch (AccountDisabledException e) {
            throw new Request.RequestException(request, strings[5]);
        } catch (AccountLockedException e) {
            throw new Request.RequestException(request, strings[4]);
        } catch (Exception e) {
            logFailure(e);

            throw new Request.RequestException(request, e.getMessage());
        }

        if (toggle) AbstractEvent.toggleState = !AbstractEvent.toggleState;

        return true;
    }

    @Override
    public String toString() {
        return strings[1] + accountTemplateName + '\'' + strings[2] + pam + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachEvents();
    }

    @Override
    protected void actualStop() {
        detachEvents();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachEvents() {
        ((EventContext)context).attach(this, AccountRequest.class);
    }

    protected void detachEvents() {
        ((EventContext)context).detach(this, AccountRequest.class);
    }

    private void configureLogging(boolean debugEnabled) {
        Logger.getLogger(Pam.class.getName()).setLevel(debugEnabled? Level.FINE : Level.WARNING);
    }

    private void checkAccountActive(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[12]);
        }
    }

    private void postLogin(Account account, String password) throws Request.RequestException {
        ((EventContext)context).post(new LoginRequest(account, password));
    }

    private Collection<Group> loadGroups(Account account) throws Request.RequestException { boolean toggle;
        toggle = PamAuthenticationServiceDescriptor.toggleEnabled;
        Collection<Group> groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = ((EventContext)context).post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                groups.add(group);
            }

            if (toggle) {
                break;
            }
        }
        return groups;
    }

    private Account findOrCreateAccount(String login, String password, boolean createIfNotExists) throws Exception {
        Account account = ((EventContext)context).post(new AccountRequest2(login)).getAccount();
        if (account != null) {
            return account;
        } else if (!createIfNotExists) {
            throw new Exception(String.format(strings[8], login));
        }

        account = ((EventContext)context).post(new TemplateRequest(accountTemplateName)).getTemplate()
                .createAccount(login, password, SubstitutionFactory.pathReplacer(context.getName(), login));
        new AccountEvent(context, account).handle();
        return account;
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[13], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[11], e);
        }
    }

    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    // Reverses the XOR scrambling of the string table.
    private static char[] toXorChars(String s) { char[] cs;
        cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x57;
        }

        return cs;
    }

    private static String xorDecode(char[] cs) { int n, i; char[] ct;
        ct = cs;
        i = 0; n = ct.length;
        while (n > i) { char k, u; int a;
            k = ct[i];
            switch (i % 5) {
                case 0: a = 23; break;
                case 1: a = 100; break;
                case 2: a = 45; break;
                case 3: a = 89; break;
                default: a = 87;
            }
            u = (char)a;

            ct[i] = (char)(k ^ u);

            i++; n = ct.length;
        }

        return (new String(ct)).intern();
    }
}
