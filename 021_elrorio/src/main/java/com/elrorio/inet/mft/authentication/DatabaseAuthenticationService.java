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
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class DatabaseAuthenticationService extends AbstractAuthenticationComponent implements AuthenticationService, FileEventListener {
    private final String url;
    private final String defaultDomain;
    private final VirtualFileSystemFactory sessionFactory;

    private static final String[] messages = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public DatabaseAuthenticationService(EventContext eventContext, String url, String defaultDomain) {
        super(eventContext);
        Assert.isValidString(url);
        this.url = url;
        this.defaultDomain = defaultDomain;
        sessionFactory = new VirtualFileSystemFactory(eventContext);
        logger.log(Level.INFO, messages[0] + this.eventContext);
        bindEvents();
    }

    public String getUrl() {
        return url;
    }

    public String getDefaultDomain() {
        return defaultDomain;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            DBTools.getConnection(url, credentials.getLogin(), credentials.getPassword()).close();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    public void onAuthenticationRequest(FileEvent event) {
        try {
            String login = event.getSourcePath();
            String password = event.getTargetPath();
            String clientIp = event.getMessage();

            authenticate(new Credentials(login, password, clientIp));

            boolean allowNewUser = (event.isOverwrite() && defaultDomain != null);
            Account account = getOrCreateAccount(login, password, allowNewUser);
            validateAccount(account);
            recordLogin(account, password);
            Group group = getAccountGroup(account);

            event.setResult(account, group, sessionFactory.createFileSystem(account, password, group,
                PathFunctions.pathPipeline(eventContext.getName(), login)
            ));

        } catch (InvalidCredentialsException e) {
            event.setError(new InvalidCredentialsResponse());
        } catch (AccessDeniedException e) {
            event.setError(new AccessDeniedResponse());
        } catch (Exception e) {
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

    private Account getOrCreateAccount(String login, String password, boolean allowCreate) throws Exception {
        Account account = new AccountLookup(eventContext, login).execute().getValue();

        if (account != null) {
            return account;
        } else if (!allowCreate) {
            throw new Exception(messages[2] + login + messages[1]);
        }

        Account newAccount = new AccountProviderLookup(eventContext, defaultDomain).execute().getValue()
            .createAccount(login, password, PathFunctions.pathPipeline(eventContext.getName(), login));

        new AccountSaver(eventContext, newAccount).save();

        return newAccount;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ((char) 116);
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= ((char) (((char[]) new char[] {(char)32,(char)38,(char)73,(char)52,(char)116}) [(i % 5)]));
        }
        return new String(chars).intern();
    }
}
