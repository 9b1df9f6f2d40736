package com.elrorio.inet.mft.subsystems.authentication.custom;

import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.ServiceException;
import com.elrorio.inet.mft.ExtendedStatus;
import com.elrorio.inet.mft.AccountTemplateEvent;
import com.elrorio.inet.mft.PasswordEvent;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationService extends AbstractEventHandler implements AuthenticationService, CommandEventHandler {

    private final Object implementation;
    private final String template;
    private final FileSystemFactory fileSystemFactory;

    public CustomAuthenticationService(Domain domain, Object implementation, String template) {
        super(domain);
        Assert.notNull(implementation);
        this.implementation = implementation;
        this.template = template;
        fileSystemFactory = new CommonFileSystemFactory(domain);

        logger = Logger.getLogger(strings[3]);
        logInstanceCreated();
        logInstanceParameters();
        bindEvents();
    }

    public Object getImplementation() {
        return implementation;
    }

    public String getTemplate() {
        return template;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        if (implementation instanceof Authentication) {
            if (!((Authentication) implementation).perform(credentials.getLogin(), credentials.getPassword())) {
                throw new InvalidCredentialsException();
            }
            return;
        } else if (implementation instanceof AuthenticationService) {
            ((AuthenticationService) implementation).authenticate(credentials);
            return;
        }
        throw new AuthenticationException(strings[2] + implementation.getClass().getName());
    }

    public void handle(FileAccessEvent event) {
        try {
            String login = event.getName();
            String password = event.getPath();
            String invokedServerName = event.getDescription();
            Credentials credentials = new Credentials(login, password, invokedServerName, domain.getName());

            authenticate(credentials);
            Account account = getAccount(login, password, event.isEnabled() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            event.setResult(account, group, fileSystemFactory.create(account, password, group,
                    Variables.templateFilter(domain.getName(), login)));
        } catch (InvalidCredentialsException e) {
            event.setError(new AccountDisabledException());
        } catch (ExtendedStatus e) {
            event.setError(new ConnectionLimitException());
        } catch (Exception e) {
            logger.log(Level.INFO, strings[8], e);
            event.setError(new ServiceException(e));
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[7]).append(implementation);
        sb.append(strings[5]).append(template).append('\'');
        sb.append(strings[4]).append(fileSystemFactory);
        sb.append(strings[6]).append(super.toString());
        return sb.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(FileAccessEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(FileAccessEvent.class, this);
        super.unbindEvents();
    }

    private Account getAccount(String login, String password, boolean createAsTemplate) throws Exception {
        Account account = new AccountLoader(domain, login).execute().getAccount();

        if (account != null) {
            return account;
        } else if (!createAsTemplate) {
            throw new Exception(String.format(strings[9], login));
        }

        Account newAccount = new AccountTemplateEvent(domain, template).execute().getTemplate()
                .createAccount(login, password, Variables.templateFilter(domain.getName(), login));
        new StoreAccountEvent(domain, newAccount).save();
        return newAccount;
    }

    private void assertAccountValid(Account account) throws BadAccountException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        if (!account.isEnabled() || account.isExpired()) {
            throw new BadAccountException();
        }
    }

    private void assertLoginAllowed(Account account, String password) throws com.elrorio.inet.mft.ServiceException {
        new PasswordEvent(domain, account, password).execute();
    }

    private Group getGroup(Account account) {
        return new GetGroupEvent(domain, account.getGroupName()).execute().getGroup();
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        String message = String.format(strings[0], domain.getName());
        logger.log(Level.INFO, message);
    }

    private void logInstanceParameters() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, strings[1] + this);
    }

    private static final String[] strings = new String[]{
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
    };


    private static char[] prepareChars(String encoded) {
        char[] chars = encoded.toCharArray();
        // one-character strings carry an extra xor mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 59);
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        char[] xor = new char[]{'(', 2, '\n', 23, ';'};
        for (int x = 0, encodedLength = encoded.length; x < encodedLength; x++) {
            encoded[x] = (char) (encoded[x] ^ xor[x % xor.length]);
        }
        return new String(encoded).intern();
    }

}
