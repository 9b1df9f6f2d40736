/*
 * Carries out password change requests posted on an event context. The handler binds itself for
 * PasswordChangeRequest on its own context at construction and on every context later announced
 * through ContextCreatedEvent. A request is checked in a fixed order: the account must exist, the
 * change must be allowed unless forced, a supplied old password must match, and the new password
 * must pass validation posted as a PasswordValidationRequest. The account is then updated, and a
 * UserPasswordChangedEvent reports success; every failure path posts a failure event and fails the
 * request.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ContextCreatedEvent;
import com.elrorio.inet.ContextCreatedHandler;
import com.elrorio.inet.InvalidCurrentPasswordException;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordChangeNotAllowedException;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.PasswordChangeRequestHandler;
import com.elrorio.inet.PasswordComplexityViolationException;
import com.elrorio.inet.PasswordHistoryViolationException;
import com.elrorio.inet.PasswordLengthViolationException;
import com.elrorio.inet.mft.AccountChangedEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.PasswordComplexityException;
import com.elrorio.inet.mft.PasswordHistoryException;
import com.elrorio.inet.mft.PasswordLengthException;
import com.elrorio.inet.mft.PasswordValidationRequest;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class PasswordChangeHandler implements PasswordChangeRequestHandler, ContextCreatedHandler {

    /**
     * Format pattern that receives the login through String.format when no account is found; it is
     * built once, when the class loads.
     */
    private static final String notFoundMessage;
    private final EventContext eventContext;

    /**
     * Binding from the constructor means the handler receives requests as soon as it exists; no
     * separate start call is needed.
     */
    public PasswordChangeHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        registerListener();
    }

    @Override
    public void changePassword(PasswordChangeRequest event) {
        // A request completed by another bound handler is left alone so its result is not
        // overwritten.
        if (event.isCompleted()) {
            return;
        }

        // A null account covers both a failed AccountRequest and a response without an account.
        Account account = lookupAccount(eventContext, event.login);
        if (account == null) {
            postFailureEvent(event.login, null, event.newPassword);
            event.fail(new PasswordChangeException(String.format(notFoundMessage, event.login)));
            return;
        }

        // A forced change skips the per-account permission flag; every check after this one still
        // applies.
        if (!event.forced && !account.isPasswordChangingAllowed()) {
            postFailureEvent(event.login, account, event.newPassword);
            event.fail(new PasswordChangeNotAllowedException());
            return;
        }

        // With no old password supplied, the current-password comparison is skipped entirely.
        if (event.oldPassword != null && !account.password().equals(event.oldPassword.toCharArray())) {
            postFailureEvent(event.login, account, event.newPassword);
            event.fail(new InvalidCurrentPasswordException());
            return;
        }

        String newPassword = event.newPassword;
        try {
            // Validation listeners reject a password by throwing one of the typed exceptions
            // caught below. Posting the validation first means the password is set only when no
            // listener objects.
            postChangeEvent(account, newPassword);
            account.setPassword(newPassword.toCharArray());
            // A successful change clears any pending expiry notification and the forced-reset
            // flag, so the account is not pushed into another change straight away.
            account.setPasswordExpirationNotification(null);
            account.setPasswordResetRequired(false);
            eventContext.post(new AccountChangedEvent(account));
            postPasswordChangedEvent(account, newPassword);
            event.complete();
        } catch (PasswordComplexityException e) {
            postFailureEvent(event.login, account, event.newPassword);
            event.fail(new PasswordComplexityViolationException(e.minLength, e.minLowercase, e.minUppercase, e.minDigits, e.minSpecial));
        } catch (PasswordLengthException e) {
            postFailureEvent(event.login, account, event.newPassword);
            event.fail(new PasswordLengthViolationException(e.minLength, e.maxLength));
        } catch (PasswordHistoryException e) {
            postFailureEvent(event.login, account, event.newPassword);
            event.fail(new PasswordHistoryViolationException(e.historySize));
        } catch (Exception e) {
            postFailureEvent(event.login, account, event.newPassword);
            event.fail(new PasswordChangeException(e));
        }

    }

    /**
     * Extends the handler to contexts created later, so requests posted on them reach the same
     * account checks.
     */
    @Override
    public void handle(ContextCreatedEvent event) {
        event.context().bind(PasswordChangeRequest.class, this);
    }

    private void registerListener() {
        eventContext.bind(PasswordChangeRequest.class, this);
    }

    private void postChangeEvent(Account account, String newPassword) throws EventException {
        eventContext.post(new PasswordValidationRequest(account, newPassword));
    }

    /**
     * EventException is swallowed and reported as null, so a lookup failure is handled the same
     * way as an unknown login.
     */
    private Account lookupAccount(EventContext eventContext, String login) {
        try {
            return eventContext.post(new AccountRequest(login)).account;
        } catch (EventException e) {
            return null;
        }
    }

    /**
     * Null username or email are sent as empty strings, and the final flag true marks the event as
     * a success.
     */
    private void postPasswordChangedEvent(Account account, String newPassword) {
        UserPasswordChangedEvent event = new UserPasswordChangedEvent(eventContext.getName(),
            account.getLogin(),
            account.getUsername() != null ? account.getUsername() : "",
            account.getEmailAddress() != null ? account.getEmailAddress() : "",
            newPassword,
            true);
        eventContext.post(event);
    }

    /**
     * The account is null when the login was not found, so the username then falls back to an
     * empty string; a null new password is also sent as an empty string, and the final flag false
     * marks a failure.
     */
    private void postFailureEvent(String login, Account account, String newPassword) {
        UserPasswordChangedEvent event = new UserPasswordChangedEvent(eventContext.getName(),
            login,
            account != null ? account.getUsername() : "",
            account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
            newPassword != null ? newPassword : "",
            false);
        eventContext.post(event);
    }

    static {
        int secondaryKey = 0x38;
        int x = 0;
        char[] chars = "".toCharArray();
        do {
            int y = secondaryKey;
            char currentChar = chars[x];
            switch (x%7) {
            case 0:
                y ^= 0x07;
                break;
            case 1:
                y ^= 0x7d;
                break;
            case 2:
                y ^= 0x10;
                break;
            case 3:
                y ^= 0x1b;
                break;
            case 4:
                y ^= 0x41;
                break;
            case 5:
                y ^= 0x0a;
                break;
            default:
                y ^= 0x30;
                break;
            }
            chars[x] = (char) (currentChar ^ y);
            x++;
        } while (x < chars.length);
        notFoundMessage = new String(chars).intern();
    }

}
