package com.elrorio.inet.mft.subsystems.authentication.account;

import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.LicenseException;
import com.elrorio.inet.ServiceException;
import com.elrorio.inet.mft.ExtendedStatus;
import com.elrorio.inet.mft.BaseSettings;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.PasswordEvent;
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

import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountAuthenticationService extends AbstractEventHandler implements AuthenticationService, CommandEventHandler {

    private final FileSystemFactory fileSystemFactory;

    public AccountAuthenticationService(Domain domain) {
        super(domain);
        fileSystemFactory = new CommonFileSystemFactory(domain);

        logger = Logger.getLogger(strings[3]);
        logInstanceCreated();
        logInstanceParameters();
        bindEvents();
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            Account account = new AccountLoader(domain, credentials.getLogin()).execute().getAccount();

            if (account == null || !account.password().equals(credentials.getPassword().toCharArray())) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    public void handle(FileAccessEvent event) {
        try {
            String login = event.getName();
            String password = event.getPath();
            Account account = new AccountLoader(domain, login).execute().getAccount();

            assertAccountValid(account, password);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            event.setResult(account, group, fileSystemFactory.create(account, password, group,
                    Variables.templateFilter(domain.getName(), login)));
        } catch (InvalidCredentialsException e) {
            event.setError(new AccountDisabledException());
        } catch (ExtendedStatus e) {
            event.setError(new ConnectionLimitException());
        } catch (BaseSettings e) {
            event.setError(new LicenseException());
        } catch (com.elrorio.inet.mft.ServiceException e) {
            event.setError(new AccountDisabledException());
        } catch (Exception e) {
            event.setError(new ServiceException());
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(fileSystemFactory);
        sb.append(strings[1]).append(super.toString());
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

    private void assertAccountValid(Account account, String password) throws BadAccountException, InvalidCredentialsException {
        if (account == null || !account.password().equals(password.toCharArray())) {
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
        logger.log(Level.CONFIG, strings[4] + this);
    }

    private static final String[] strings = new String[]{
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
            chars[0] = (char) (chars[0] ^ 113);
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        char[] xor = new char[]{31, 'B', 11, '%', 113};
        for (int x = 0, encodedLength = encoded.length; x < encodedLength; x++) {
            encoded[x] = (char) (encoded[x] ^ xor[x % xor.length]);
        }
        return new String(encoded).intern();
    }

}
