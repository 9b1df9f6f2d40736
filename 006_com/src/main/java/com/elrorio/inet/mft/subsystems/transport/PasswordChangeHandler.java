/*
 * Handles password change requests carried by ErrorAwareEvent. It binds itself to the event
 * context at construction and to each newly opened connection. It looks the account up through an
 * AccountLookup event, checks whether the change is permitted and whether the old password
 * matches, then posts an AccountPasswordEvent, updates the account and posts an
 * AccountUpdateEvent. Every outcome is announced with a UserPasswordChangedEvent, and each
 * rejection or failure is recorded on the request with setError.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ErrorAwareEvent;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.InetException3;
import com.elrorio.inet.InetSimpleException;
import com.elrorio.inet.ByteRangeException;
import com.elrorio.inet.InetIoException;
import com.elrorio.inet.ListCommand;
import com.elrorio.inet.StatusCodeException;
import com.elrorio.inet.ErrorAwareEventHandler;
import com.elrorio.inet.ConnectionOpenEventHandler;
import com.elrorio.inet.mft.MftRangeException;
import com.elrorio.inet.mft.MftRequestException;
import com.elrorio.inet.mft.ErrorCodeException;
import com.elrorio.inet.mft.AccountLookup;
import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.AccountUpdateEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class PasswordChangeHandler implements ErrorAwareEventHandler, ConnectionOpenEventHandler{

    private final EventContext eventContext;

    /**
     * Binding happens inside the constructor, so requests can reach handle as soon as the
     * constructor returns.
     */
    public PasswordChangeHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        register();
    }

    @Override
    public void handle(ErrorAwareEvent request) {
        // A request already marked handled is skipped without posting any event.
        if (request.isHandled()) {
            return;
        }
        Account account = findAccount(eventContext, request.name);
        if (account == null) {
            // account is null here, so the failure event carries an empty username and email. The
            // error message formats messageFormat with the requested name.
            notifyPasswordChangeFailed(request.name, account, request.target);
            request.setError(new InetException3(String.format(messageFormat, request.name)));
        } else if (!request.flag && !account.isPasswordChangingAllowed()) {
            notifyPasswordChangeFailed(request.name, account, request.target);
            request.setError(new InetIoException());
        } else if (request.source == null || account.password().equals(request.source.toCharArray())) {
            try {
                // AccountPasswordEvent is posted before the account is changed, so if posting
                // throws, the account keeps its old password and the catch blocks report the
                // failure.
                postPasswordEvent(account, request.target);

                account.setPassword(request.target.toCharArray());
                // After the new password is set, the expiration notice is cleared and the reset
                // requirement is dropped. The account is then published through
                // AccountUpdateEvent.
                account.setPasswordExpirationNotification(null);
                account.setPasswordResetRequired(false);
                eventContext.post(new AccountUpdateEvent(account));
                notifyPasswordChanged(account, request.target);
                request.complete();
            } catch (MftRequestException e) {
                notifyPasswordChangeFailed(request.name, account, request.target);
                request.setError(new ListCommand(e.errorCode, e.message, e.detail, e.extra,
                    e.cause));
            } catch (MftRangeException e) {
                notifyPasswordChangeFailed(request.name, account, request.target);
                request.setError(new ByteRangeException(e.start, e.end));
            } catch (ErrorCodeException e) {
                notifyPasswordChangeFailed(request.name, account, request.target);
                request.setError(new StatusCodeException(e.code));
            } catch (Exception e) {
                notifyPasswordChangeFailed(request.name, account, request.target);
                request.setError(new InetException3(e));
            }
        } else {
            notifyPasswordChangeFailed(request.name, account, request.target);
            request.setError(new InetSimpleException());
        }
    }

    @Override
    public void handle(ConnectionOpenEvent event) {
        // Binding on each opened connection lets requests posted on that connection reach this
        // handler as well as the shared context.
        event.getConnection().bind(ErrorAwareEvent.class, this);
    }

    private void register() {
        eventContext.bind(ErrorAwareEvent.class, this);
    }

    private void postPasswordEvent(Account account,
                   String password) throws EventException {
        eventContext.post(new AccountPasswordEvent(account, password));
    }

    /**
     * An EventException from the lookup counts as no account, so a lookup failure ends in the
     * not-found branch of handle.
     */
    private Account findAccount(EventContext eventContext, String name) {
        try {
            AccountLookup accountLookup = new AccountLookup(name);
            accountLookup = eventContext.post(accountLookup);
            return accountLookup.account;
        } catch (EventException e) {
            return null;
        }
    }

    /**
     * Uses the account login as the name, and turns a null username or email into an empty string.
     */
    private void notifyPasswordChanged(Account account, String target) {
        final UserPasswordChangedEvent event = new UserPasswordChangedEvent(eventContext.getName(),
            account.getLogin(), account.getUsername() != null ? account.getUsername() : "",
            account.getEmailAddress() != null ? account.getEmailAddress() : "",
            target, true);
        eventContext.post(event);
    }

    /**
     * Uses the requested name rather than a login because account may be null, and turns a null
     * target into an empty string.
     */
    private void notifyPasswordChangeFailed(String name, Account account, String target) {
        final UserPasswordChangedEvent event = new UserPasswordChangedEvent(eventContext.getName(),
           name, account != null ? account.getUsername() : "",
            account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
            target != null ? target : "", false);
        eventContext.post(event);
    }

    private static final String messageFormat;

    // decodes the packed message format
    static {
        // Each char is XORed with 49 ^ mask, where mask is picked by index mod 7. For example,
        // index 3 gives mask 71, and 49 ^ 71 = 118.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ mask));
            index++;
        } while (index < chars.length);
        messageFormat = new String(chars).intern();
    }

}
