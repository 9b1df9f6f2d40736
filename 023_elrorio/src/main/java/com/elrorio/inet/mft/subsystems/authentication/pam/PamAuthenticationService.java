package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.ServiceException;
import com.elrorio.inet.mft.AccountTemplateEvent;
import com.elrorio.inet.mft.ExtendedStatus;
import com.elrorio.inet.mft.LoginDeniedException;
import com.elrorio.inet.mft.PasswordEvent;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService
        extends AbstractEventHandler
        implements
        AuthenticationService,
        CommandEventHandler {

    private final String template;
    private final boolean debugEnabled;

    private final Pam pam;

    private final FileSystemFactory fileSystemFactory;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public PamAuthenticationService(final Domain domain, final String template, final boolean debugEnabled) {
        super(domain);
        boolean flag = PamAuthenticationServiceDescriptor.initFlag;
        this.template = template;
        this.debugEnabled = debugEnabled;
        pam = new Pam();
        setupPamLoggingLevel();
        fileSystemFactory = new CommonFileSystemFactory(domain);
        logger.log(Level.INFO, strings[0] + this.domain);
        bindEvents();
        if (AbstractEvent.flowState != 0) {
            PamAuthenticationServiceDescriptor.initFlag = !flag;
        }
    }

    public boolean isStarted() {
        return false;
    }

    public void dispose() {
    }

    public String getTemplate() {
        return template;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void authenticate(final Credentials credentials) throws AuthenticationException {
        try {
            if (!pam.authenticateSuccessful(credentials.getLogin(), credentials.getPassword())) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AuthenticationException(ex);
        }
    }

    public void handle(final FileAccessEvent event) {
        try {
            final String login = event.getName();
            final String password = event.getPath();
            final String host = event.getDescription();
            authenticate(new Credentials(login, password, host, domain.getName()));
            final Account account = getAccount(login, password, event.isEnabled() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            final Group group = getGroup(account);
            event.setResult(account, group, fileSystemFactory.create(account, password, group,
                    com.elrorio.inet.mft.subsystems.Variables.templateFilter(domain.getName(), login)));
        } catch (InvalidCredentialsException ex) {
            event.setError(new AccountDisabledException());
        } catch (ExtendedStatus ex) {
            event.setError(new ConnectionLimitException());
        } catch (Exception ex) {
            logger.log(Level.INFO, strings[1], ex);
            event.setError(new ServiceException(ex));
        }
    }

    public String toString() {
        return strings[2];
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(FileAccessEvent.class, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(FileAccessEvent.class, this);
        super.unbindEvents();
    }

    private void setupPamLoggingLevel() {
        Logger.getLogger(Pam.class.getName()).setLevel((debugEnabled ? Level.FINE : Level.WARNING));
    }

    private void assertAccountValid(final Account account) throws BadAccountException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        if (!account.isEnabled() || account.isExpired()) {
            throw new BadAccountException();
        }
    }

    private void assertLoginAllowed(final Account account, final String hostName) throws LoginDeniedException {
        new PasswordEvent(domain, account, hostName).await();
    }

    private Group getGroup(final Account account) {
        return new GetGroupEvent(domain, account.getGroupName()).dispatch().getValue();
    }

    private Account getAccount(final String name, final String password, boolean autoCreate) throws Exception {
        final Account account = new AccountLoader(domain, name).dispatch().getValue();
        if (account != null) {
            return account;
        }
        if (!autoCreate) {
            throw new Exception(strings[4] + name + strings[3]);
        }
        Account newAccount = new AccountTemplateEvent(domain, template)
                .dispatch().getValue()
                .createAccount(name, password, com.elrorio.inet.mft.subsystems.Variables.templateFilter(domain.getName(), name));
        new StoreAccountEvent(domain, newAccount).submit();
        return newAccount;
    }

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
        }
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            int ch = 29;
            switch (i % 5) {
                case 0:
                    ch = 53;
                    break;
                case 1:
                    ch = 53;
                    break;
                case 2:
                    ch = 111;
                    break;
                case 3:
                    ch = 69;
                    break;
            }
            chars[i] ^= ch;
        }

        return new String(chars).intern();
    }
}
