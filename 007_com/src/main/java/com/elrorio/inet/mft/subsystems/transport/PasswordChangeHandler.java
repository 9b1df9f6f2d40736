/*
 * Carries out password change requests for accounts on an event context. The handler binds itself
 * for PasswordChangeEvent on the context it is given and on each session context announced by a
 * SessionEvent. A request is checked in turn for an existing account, permission to change and a
 * matching old password. The new password is then announced, stored, and the account change
 * posted. Each processed request posts a UserPasswordChangedEvent flagged true on success or false
 * on failure, and the request is completed or failed with a response matching the cause.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.BadPasswordResponse;
import com.elrorio.inet.ErrorResponse;
import com.elrorio.inet.PasswordChangeDisallowed;
import com.elrorio.inet.PasswordChangeEvent;
import com.elrorio.inet.PasswordMismatchResponse;
import com.elrorio.inet.PasswordPolicyFailure;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.SessionListener;
import com.elrorio.inet.TimeRangeFailure;
import com.elrorio.inet.IndexFailure;
import com.elrorio.inet.mft.AccountChangedEvent;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.DirectoryEvent;
import com.elrorio.inet.mft.IndexMessage;
import com.elrorio.inet.mft.OptionsMessage;
import com.elrorio.inet.mft.TimeRangeMessage;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class PasswordChangeHandler implements SessionEventHandler, SessionListener {

    private final EventContext context;

    public PasswordChangeHandler(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        registerListener();
    }

    @Override
    public void handlePasswordChange(PasswordChangeEvent event) {

        // An event already marked handled returns here without posting any success or failure
        // event.
        if (event.handled())
            return;

        Account account = findAccount(context, event.login);

        // A null account also covers a lookup whose post threw EventException, so such errors
        // reach the client as an unknown user, with the login formatted into the message.
        if (account == null) {
            firePasswordChangeFailed(event.login, null, event.newPassword);
            event.fail(new ErrorResponse(String.format(unknownUserMessage, event.login)));
            return;
        }

        // A forced change skips the per-account permission check but still goes through the old
        // password check below.
        if (!event.force && !account.isPasswordChangingAllowed()) {
            firePasswordChangeFailed(event.login, account, event.newPassword);
            event.fail(new PasswordChangeDisallowed());
            return;
        }

        // A null old password skips the comparison entirely; only a supplied one is compared with
        // the stored password.
        if (event.oldPassword != null && !account.password().equals(event.oldPassword.toCharArray())) {
            firePasswordChangeFailed(event.login, account, event.newPassword);
            event.fail(new PasswordMismatchResponse());
            return;
        }

        String newPassword = event.newPassword;
        try {
            // The directory event is posted before the account is touched, so a listener that
            // throws here, for example with a policy, time range or index failure, leaves the
            // stored password unchanged.
            firePasswordChanging(account, newPassword);

            account.setPassword(newPassword.toCharArray());
            account.setPasswordExpirationNotification(null);
            account.setPasswordResetRequired(false);

            // Posting the changed account lets other listeners see the updated account before the
            // success event is posted and the request is completed.
            context.post(new AccountChangedEvent(account));

            firePasswordChanged(account, newPassword);
            event.complete();

        } catch (OptionsMessage e) {
            firePasswordChangeFailed(event.login, account, event.newPassword);
            event.fail(new PasswordPolicyFailure(e.minLength, e.minUppercase, e.minLowercase, e.minDigits, e.minSpecial));
        } catch (TimeRangeMessage requestException) {
            firePasswordChangeFailed(event.login, account, event.newPassword);
            event.fail(new TimeRangeFailure(requestException.start, requestException.end));
        } catch (IndexMessage ipRestrictionAlert) {
            firePasswordChangeFailed(event.login, account, event.newPassword);
            event.fail(new IndexFailure(ipRestrictionAlert.index));
        } catch (Exception exception) {
            firePasswordChangeFailed(event.login, account, event.newPassword);
            event.fail(new ErrorResponse(exception));
        }

    }

    @Override
    public void handle(SessionEvent sessionEvent) {
        // Each new session's context gets its own binding, so password change events posted there
        // reach this handler too.
        sessionEvent.getContext().bind(PasswordChangeEvent.class, this);
    }

    private void registerListener() {
        context.bind(PasswordChangeEvent.class, this);
    }

    private void firePasswordChanging(Account account, String newPassword) throws EventException {
        context.post(new DirectoryEvent(account, newPassword));
    }

    private Account findAccount(EventContext context, String login) {
        try {
            return context.post(new AccountLookupRequest(login)).account;
        } catch (EventException e) {
            return null;
        }
    }

    private void firePasswordChanged(Account account, String newPassword) {
        // A missing username or email becomes an empty string; the new password is included in the
        // success event.
        UserPasswordChangedEvent event = new UserPasswordChangedEvent(
                context.getName(),
                account.getLogin(),
                account.getUsername() != null ? account.getUsername() : "",
                account.getEmailAddress() != null ? account.getEmailAddress() : "",
                newPassword,
                true);

        context.post(event);
    }

    private void firePasswordChangeFailed(String login, Account account, String newPassword) {
        // The account is null for an unknown user, which gives an empty username and email, and a
        // null new password also becomes empty; a non-null account's username is passed as
        // returned.
        UserPasswordChangedEvent event = new UserPasswordChangedEvent(
                context.getName(),
                login,
                account != null ? account.getUsername() : "",
                account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
                newPassword != null ? newPassword : "",
                false);

        context.post(event);
    }

    private static final String unknownUserMessage;
    static {
        unknownUserMessage = decode("".toCharArray());
    }

    // XOR-decodes the class's encoded string constant
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 69;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (25 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
