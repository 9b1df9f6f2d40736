/*
 * Handles password change requests posted on an EventBus. It looks up the account by login, checks
 * that changing is allowed and that any supplied current password matches, then dispatches a
 * validation event before storing the new password. Each outcome is reported twice: as a success
 * or failure UserPasswordChangedEvent on the bus, and on the request itself through setHandled or
 * setError. The handler subscribes to PasswordChangeRequest on its own bus at construction, and
 * again on the bus carried by each MessageEvent it receives. Validation failures arrive as
 * specific exception types, and each is mapped to a matching error type.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.InvalidCurrentPasswordError;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.MessageEventListener;
import com.elrorio.inet.PasswordChangeError;
import com.elrorio.inet.PasswordChangeNotAllowedError;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.PasswordChangeRequestListener;
import com.elrorio.inet.PasswordCountError;
import com.elrorio.inet.PasswordOptionsError;
import com.elrorio.inet.PasswordRangeError;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AccountOperation;
import com.elrorio.inet.filetransfer.CountException;
import com.elrorio.inet.filetransfer.OptionsException;
import com.elrorio.inet.filetransfer.PasswordChangeValidation;
import com.elrorio.inet.filetransfer.RangeException;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;

public class PasswordChangeHandler implements PasswordChangeRequestListener, MessageEventListener {

    /**
     * Bus used for account lookup, validation, persistence and notification, and also the bus this
     * handler subscribes to.
     */
    private final EventBus eventBus;

    public PasswordChangeHandler(EventBus eventBus) {
        Assert.notNull(eventBus);
        this.eventBus = eventBus;
        // Registers during construction, so the handler can receive requests before the
        // constructor has returned.
        registerListener();
    }

    @Override
    public void handlePasswordChange(PasswordChangeRequest e) {
        // A request already marked handled by another listener is left untouched: no events fire
        // and no error is set.
        if (e.isHandled()) return;

        // findAccount turns a lookup EventException into null, so a failed lookup takes the same
        // path as a missing account.
        Account account = findAccount(eventBus, e.login);
        if (account == null) {
            // With a null account, fireFailedEvent reports an empty username and email.
            fireFailedEvent(e.login, null, e.newPassword);

            // The login is the argument passed to errorFormat for the unknown-account error.
            e.setError(new PasswordChangeError(String.format(errorFormat, e.login)));
            return;
        }

        // A forced request skips the account's change-allowed setting, but the current-password
        // check below still runs when a current password is given.
        if (!e.forced && !account.isPasswordChangingAllowed()) {
            fireFailedEvent(e.login, account, e.newPassword);

            e.setError(new PasswordChangeNotAllowedError());
            return;
        }

        // This comparison runs only when the request carries a current password; a null value
        // skips it.
        if (e.currentPassword != null && !account.password().equals(e.currentPassword.toCharArray())) {
            fireFailedEvent(e.login, account, e.newPassword);

            e.setError(new InvalidCurrentPasswordError());
            return;
        }

        String newPassword = e.newPassword;
        try {
            // Validation runs first, so if it throws, none of the account fields below are
            // changed.
            publishChangeRequest(account, newPassword);
            account.setPassword(newPassword.toCharArray());
            // A successful change clears the expiration notification and the reset-required flag.
            account.setPasswordExpirationNotification(null);
            account.setPasswordResetRequired(false);
            // The AccountOperation is dispatched only after the fields are updated. If it throws,
            // the in-memory account already holds the new password, but the generic catch still
            // reports failure.
            eventBus.dispatch(new AccountOperation(account));

            fireChangedEvent(account, newPassword);

            // Reached only when every step above succeeded.
            e.setHandled();
        } catch (OptionsException ex) {
            fireFailedEvent(e.login, account, e.newPassword);

            // The validator's code and four flags are copied unchanged into the error.
            e.setError(new PasswordOptionsError(ex.code, ex.flagOne, ex.flagTwo, ex.flagThree, ex.flagFour));
        } catch (RangeException ex) {
            fireFailedEvent(e.login, account, e.newPassword);

            // Carries the lower and upper bounds reported by the validator.
            e.setError(new PasswordRangeError(ex.lowerBound, ex.upperBound));
        } catch (CountException ex) {
            fireFailedEvent(e.login, account, e.newPassword);

            e.setError(new PasswordCountError(ex.count));
        } catch (Exception ex) {
            fireFailedEvent(e.login, account, e.newPassword);

            // Catch-all for any other failure, including a throw from AccountOperation dispatch or
            // from fireChangedEvent. The exception is handed to PasswordChangeError.
            e.setError(new PasswordChangeError(ex));
        }
    }

    @Override
    public void handle(MessageEvent me) {
        // Subscribes on the bus that carried the message, which may differ from the constructor's
        // bus; lookups and events still use the constructor's bus.
        me.getEventBus().addListener(PasswordChangeRequest.class, this);
    }

    private void registerListener() {
        eventBus.addListener(PasswordChangeRequest.class, this);
    }

    private void publishChangeRequest(Account account, String newPassword) throws EventException {
        eventBus.dispatch(new PasswordChangeValidation(account, newPassword));
    }

    private Account findAccount(EventBus eventBus, String login) {
        try {
            // Takes the account field from the result of dispatching the lookup request.
            return eventBus.dispatch(new AccountLookupRequest(login)).account;
        } catch (EventException e) {
            return null;
        }
    }

    private void fireChangedEvent(Account account, String password) {
        // A missing username or email becomes an empty string, and the final true marks the event
        // as a success.
        UserPasswordChangedEvent event =
                new UserPasswordChangedEvent(
                        eventBus.getName(),
                        account.getLogin(),
                        account.getUsername() != null ? account.getUsername() : "",
                        account.getEmailAddress() != null ? account.getEmailAddress() : "",
                        password,
                        true);
        eventBus.dispatch(event);
    }

    private void fireFailedEvent(String login, Account account, String password) {
        // Can also be reached before any account is found, so the account and password fields are
        // guarded for null; the final false marks failure.
        UserPasswordChangedEvent event =
                new UserPasswordChangedEvent(
                        eventBus.getName(),
                        login,
                        account != null ? account.getUsername() : "",
                        account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
                        password != null ? password : "",
                        false);
        eventBus.dispatch(event);
    }

    /**
     * Format for the unknown-account error, applied to the login.
     */
    private static final String errorFormat;

    // Decodes the masked string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ mask));
            index++;
        } while (index < chars.length);
        errorFormat = new String(chars).intern();
    }
}
