package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthenticationListener;
import com.elrorio.inet.mft.operation.AccountExpiredException;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.operation.AccountNotFoundException;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.CreateAccountRequest;
import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.mft.subsystems.AccessDeniedException;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.subsystems.VirtualFileCollector;
import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationListener {

    private static final String[] encodedStrings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    private final String accountTemplate;
    private final Pam pam;
    private final Logger logger;
    private VirtualFileFactory subsystem;

    public PamAuthenticationService(String accountTemplate, boolean debugEnabled) {
        this.accountTemplate = accountTemplate;
        pam = new Pam();
        configureLogging(debugEnabled);
        logger = Logger.getLogger(encodedStrings[2]);
        logConstructed();
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            if (!pam.authenticateSuccessful(credentials.getLogin(), credentials.getPassword()))
                throw new InvalidCredentialsException();
        } catch (AuthenticationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AuthenticationException(ex);
        }
    }

    public boolean processRequest(AccountRequest accountRequest, EventContext context) throws Request.RequestException {
        int flag = PamAuthenticationServiceDescriptor.sharedFlag;
        try {
            String username = accountRequest.getUsername();
            String password = accountRequest.getPassword();
            String domain = accountRequest.getDomain();

            Credentials cred = new Credentials(username, password, domain, this.context.getName());

            authenticate(cred);

            boolean createAccount = accountRequest.isActive() && accountTemplate != null;
            Account account = findOrCreateAccount(username, password, createAccount);

            checkAccountEnabled(account);

            postAccountLogin(account, password);

            Collection<Group> groups = loadGroups(account);

            accountRequest.setDetails(account, groups, subsystem.create(account, password, groups, CredentialEncoder.encodeWithGroup(this.context.getName(), username, account.getGroupName())));
        } catch (AuthenticationException ex) {
            throw new Request.RequestException(accountRequest, encodedStrings[11]);
        } catch (AccountNotFoundException ex) {
            throw new Request.RequestException(accountRequest, encodedStrings[10]);
        } catch (AccountExpiredException eException ) {
            throw new Request.RequestException( accountRequest, encodedStrings[9]);
        } catch (AccessDeniedException ex) {
            throw new Request.RequestException( accountRequest, encodedStrings[8]);
        } catch (Exception ex) {
            logException(ex);
            throw new Request.RequestException(accountRequest, ex.getMessage());
        }
        if (flag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
        return true;
    }

    @Override
    public String toString() {
        return encodedStrings[5] + accountTemplate + '\'' + encodedStrings[6] + pam + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        subsystem = new VirtualFileCollector(context) ;
        logStart();
        attachEvents();
    }

    @Override
    protected void actualStop() {
        detachEvents();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachEvents() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachEvents() {
        context.detach(this, AccountRequest.class);
    }

    private void configureLogging(boolean debugEnabled) {
        Logger rootLogger = Logger.getLogger(Pam.class.getName());
        rootLogger.setLevel(debugEnabled ? Level.FINE : Level.WARNING);
    }

    private void checkAccountEnabled(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired())
            throw new Exception(encodedStrings[1]);
    }

    private void postAccountLogin(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    private Collection<Group> loadGroups(Account account) throws Request.RequestException {
        int flag = PamAuthenticationServiceDescriptor.sharedFlag;
        Collection<Group> groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = context.post(new GroupLookupRequest(groupName)).getResult();
            if (group != null)
                groups.add(group);
            if (flag != 0)
                break;
        }
        return groups;
    }

    private Account findOrCreateAccount(String username, String password, boolean create) throws Exception {
        Account account = context.post(new AccountLookupRequest(username)).getResult();
        if (account != null)
            return account;
        if (!create)
            throw new Exception(String.format(encodedStrings[7], username));
        Account newAccount = context.post(new CreateAccountRequest(accountTemplate)).getResult().createAccount(username, password, CredentialEncoder.encode(context.getName(), username));
        new AccountUpdateRequest(context, newAccount).execute();
        return newAccount;
    }

    private void logConstructed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(java.util.logging.Level.INFO, encodedStrings[13]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO))
            logger.log(java.util.logging.Level.INFO, String.format(encodedStrings[4], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(java.util.logging.Level.CONFIG, toString());
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO))
            logger.log(java.util.logging.Level.INFO, String.format(encodedStrings[12], context.getName()));
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO))
            logger.log(java.util.logging.Level.INFO, encodedStrings[3]);
    }

    private void logException(Exception ex) {
        if (logger.isLoggable(Level.FINE))
            logger.log(java.util.logging.Level.FINE, encodedStrings[0], ex);
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '=';
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'j' : (i % 5 == 1 ? 'J' : (i % 5 == 2 ? '\r' : (i % 5 == 3 ? '^' : '=')))));
        }
        return new String(chars).intern();
    }
}
