/*
 * Authenticates accounts against the domain's account store and answers VfsEvent requests by
 * building a session file system for a login. The constructor creates a FileSystemFactory, logs,
 * and then registers this service as the VfsEvent listener through bindEvents. authenticate only
 * checks a login and password. handle also checks account state, runs session setup, looks up the
 * group and returns the account, group and file system on the event. Failures in handle are
 * reported on the event as response objects instead of being thrown.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.BaseInetException;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.VfsEventListener;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountSessionSetup;
import com.elrorio.inet.mft.QuotaExceededException;
import com.elrorio.inet.mft.SessionException;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.GroupLookupEvent;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;

import java.util.logging.Level;

public class AccountAuthenticationService extends BaseEventService implements AuthenticationService, VfsEventListener {

    /**
     * Created once from the domain context in the constructor and reused for every handled event.
     */
    private final FileSystemFactory fileSystemFactory;

    /**
     * Index 1 prefixes the context in the constructor's log line, and index 0 is what toString
     * returns.
     */
    private static final String[] MESSAGES = {
            decode(prepare("")),
            decode(prepare(""))
    };

    public AccountAuthenticationService(Domain context) {
        super(context);

        fileSystemFactory = new FileSystemFactory(context);

        logger.log(Level.INFO, MESSAGES[1] + this.context);
        // Called from the constructor, so the service receives VfsEvents as soon as it has been
        // constructed.
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    /**
     * dispose leaves the VfsEvent binding in place; only unbindEvents removes it.
     */
    @Override
    public void dispose() {
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            // The account is fetched by login through a dispatched AccountLookupEvent, and a null
            // result is handled on the next line.
            Account account = new AccountLookupEvent(this.context, credentials.getLogin()).dispatch().getAccount();

            // Equality is tested by calling equals on account.password() with the supplied
            // password's characters. A missing account and a mismatch both raise
            // InvalidCredentialsException.
            if (null == account || false == account.password().equals(credentials.getPassword().toCharArray())) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            // AuthenticationExceptions, including InvalidCredentialsException, are rethrown
            // unchanged. Any other exception, such as one raised during lookup, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    public void handle(VfsEvent vfsEvent) {
        try {
            // The event carries the login in its name field and the password in its path field.
            String login = vfsEvent.getName();
            String password = vfsEvent.getPath();

            Account account = new AccountLookupEvent(this.context, login).dispatch().getAccount();
            // Order matters: credentials and state are checked before session setup, so setup runs
            // only for an enabled, unexpired account with a matching password. The group is looked
            // up last.
            checkAccountStatus(account, password);
            prepareSession(account, password);

            Group group = findGroup(account);
            // The template filter is built from the domain name and the login, then passed to the
            // factory together with the account, password and group.
            vfsEvent.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(context.getName(), login)));
        } catch (InvalidCredentialsException e) {
            // Invalid credentials and session errors both produce LoginFailedResponse. Quota
            // errors produce BasicEvent, access denial produces AccessDeniedResponse, and anything
            // else produces BaseInetException.
            vfsEvent.fail(new LoginFailedResponse());
        } catch (QuotaExceededException e) {
            vfsEvent.fail(new BasicEvent());
        } catch (AccessDeniedException e) {
            vfsEvent.fail(new AccessDeniedResponse());
        } catch (SessionException e) {
            vfsEvent.fail(new LoginFailedResponse());
        } catch (Exception e) {
            vfsEvent.fail(new BaseInetException());
        }
    }

    @Override
    public String toString() {
        return MESSAGES[0];
    }

    @Override
    protected synchronized void bindEvents() {
        // The base class binds first and this service second; unbindEvents undoes the two in
        // reverse order.
        super.bindEvents();

        this.context.bind(VfsEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        this.context.unbind(VfsEvent.class, this);
        super.unbindEvents();
    }

    private void checkAccountStatus(Account account, String password) throws AccountStateException, InvalidCredentialsException {
        // Performs the same password test as authenticate, applied here to the password carried by
        // the event.
        if (null == account || false == account.password().equals(password.toCharArray())) {
            throw new InvalidCredentialsException();
        }

        // State is checked only after the password matches, so a wrong password gives
        // InvalidCredentialsException even for a disabled or expired account.
        if (false == account.isEnabled() || account.isExpired()) {
            throw new AccountStateException();
        }
    }

    private void prepareSession(Account account, String password) throws SessionException {
        // Session setup may throw SessionException, which handle turns into LoginFailedResponse.
        new AccountSessionSetup(context, account, password).execute();
    }

    private Group findGroup(Account account) {
        // The group is resolved from the account's group name through a dispatched
        // GroupLookupEvent.
        return new GroupLookupEvent(this.context, account.getGroupName()).dispatch().getGroup();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Characters are XORed in place with one of five masks, picked by index modulo 5; the
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 60;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
