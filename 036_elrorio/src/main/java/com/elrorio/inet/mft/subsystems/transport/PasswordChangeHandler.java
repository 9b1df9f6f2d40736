/*
 * Handles password change requests for accounts looked up over the bus. The constructor subscribes
 * on the bus, and handle also subscribes on each message owner, so one request can arrive by both
 * routes; the handled flag makes the second arrival a no-op. changePassword checks, in order, that
 * the account exists, that changing is allowed unless forced, that the old password matches when
 * given, and that the new one complies. It then updates, persists and announces the account change
 * and marks the request handled. Every failure is reported by setting an error object on the
 * request rather than by throwing.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CancelButtonListener;
import com.elrorio.inet.CompletionListener;
import com.elrorio.inet.ConfirmButtonListener;
import com.elrorio.inet.MessageDialogView;
import com.elrorio.inet.PasswordChangeListener;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.RetryButtonListener;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.WebMessageHandler;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountOption;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.NonCompliantPasswordException;
import com.elrorio.inet.mft.PasswordComplianceChecker;
import com.elrorio.inet.mft.PasswordRejectedException;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;

public class PasswordChangeHandler implements WebMessageHandler, PasswordChangeListener {

    /**
     * A format string taking the username.
     */
    private static final String unknownAccountMessage;

    private final EventBus context;

    public PasswordChangeHandler(EventBus context) {
        Assert.notNull(context);
        this.context = context;
        // Registration is the last step, so context is already assigned when the bus can first
        // call in.
        register();
    }

    @Override
    public void changePassword(PasswordChangeRequest request) {

        // A request already handled, by this or another listener, is left untouched.
        if (request.isHandled()) {
            return;
        }

        Account account = findAccount(context, request.username);
        if (account == null) {
            // Covers both a lookup that failed with EventException and one that found no account.
            request.setError(new CompletionListener(String.format(unknownAccountMessage, request.username)));
            return;
        }

        // A forced change bypasses the account's permission flag.
        if (!request.forced && !account.getPasswordChangingAllowed()) {
            request.setError(new MessageDialogView());
            return;
        }

        // The old password is checked only when one is supplied; a null oldPassword skips this
        // step.
        if (request.oldPassword != null && !account.password().equals(request.oldPassword.toCharArray())) {
            request.setError(new ConfirmButtonListener());
            return;
        }

        String newPassword = request.newPassword;

        try {
            // check throws when the password does not comply, so setPassword runs only after the
            // check passes.
            new PasswordComplianceChecker(context, account, newPassword).check();
            account.setPassword(newPassword.toCharArray());

            // The account object is changed in memory before the update request; if the send
            // throws, the generic catch reports an error but those changes stay on the object.
            AccountOption.PASSWORD_NOTIFICATION.clearFrom(account);
            account.setPasswordResetRequired(false);
            context.send(new AccountUpdateRequest(account));

            // The event fires only after the update request returns.
            new UserPasswordChangedEvent(context, "", account, request.newPassword).fire();
            // Only a full success marks the request handled; every error branch leaves it
            // unhandled.
            request.setHandled();

        } catch (NonCompliantPasswordException e) {
            // The error carries each minimum from the password rules.
            request.setError(new RetryButtonListener(e.getMinLength(), e.getMinLowerCase(), e.getMinUpperCase(),
                    e.getMinDigits(), e.getMinSpecialChars()));

        } catch (PasswordRejectedException e) {
            request.setError(new CancelButtonListener(e.getReason()));

        } catch (Exception e) {
            // Any other exception, including a failure in the update request or in firing the
            // event, becomes a generic error.
            request.setError(new CompletionListener(e));
        }

    }

    @Override
    public void handle(WebMessage message) {
        message.getOwner().subscribe(PasswordChangeRequest.class, this);
    }

    private void register() {
        context.subscribe(PasswordChangeRequest.class, this);
    }

    private Account findAccount(EventBus bus, String username) {
        try {
            AccountLookupRequest req = new AccountLookupRequest(username);
            // Only EventException is mapped to null, meaning unknown account; other exceptions
            // propagate to changePassword's generic catch.
            return bus.send(req).getAccount();
        } catch (EventException e) {
            return null;
        }
    }

    static {
        // Decodes the XOR-obfuscated string constant.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        unknownAccountMessage = new String(chars).intern();
    }
}
