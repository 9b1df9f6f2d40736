package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.InvalidCurrentPasswordError;
import com.elrorio.inet.PasswordChangeFailedError;
import com.elrorio.inet.PasswordChangeNotAllowedError;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.PasswordChangeRequestHandler;
import com.elrorio.inet.PasswordHistoryViolationError;
import com.elrorio.inet.PasswordPolicyViolationError;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.BadPasswordResponse;
import com.elrorio.inet.mft.PasswordHistoryResponse;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Handles password change.
 * @see PasswordChangeRequest
 */
public class PasswordChangeHandler implements EventBinder, PasswordChangeRequestHandler {

    private final EventContext eventContext;

    private static final String passwordOptionKey = decodeKey(encodeKey(""));

    /**
     * Class constructor.
     * @param eventContext context to dispatch events
     */
    public PasswordChangeHandler(EventContext eventContext) {
        Assert.notNull(eventContext);

        this.eventContext = eventContext;
    }

    public void handle(ContextBinding contextBinding) {
        contextBinding.getBinder().bind(PasswordChangeRequest.class,
                this);
    }

    /**
     * Handles password change.<br>
     * If the account setup is illegal or the request for password change could not be fulfilled,
     * the request is failed. If the request is successful, the request will be marked as "handled".
     * @param request a password change request
     */
    public void handlePasswordChange(PasswordChangeRequest request) {
        String login = request.getLogin();

        Account account = findAccount(eventContext, login);

        String change;

        if (account == null) {
            request.fail(new PasswordChangeFailedError());

            return;
        }

        if (request.isOldPasswordRequired() && !account.password().equals(request.getOldPassword().toCharArray())) {
            request.fail(new InvalidCurrentPasswordError());

            return;
        }

        if (request.isChangePermissionRequired() && !account.isPasswordChangingAllowed()) {
            request.fail(new PasswordChangeNotAllowedError());

            return;
        } else {
            change = request.getNewPassword();

            char[] password = change.toCharArray();

            try {
                new AuthenticationEvent(eventContext, account, password).dispatch();

                account.setPassword(password);
                account.getOptions().remove(passwordOptionKey);

                new AccountUpdateRequest(eventContext, account).submit();
                new UserPasswordChangedEvent(eventContext, account, request.getNewPassword()).fire();

                request.setHandled();
            } catch (BadPasswordResponse e) {
                request.fail(new PasswordPolicyViolationError(e.getMinimumLength(), e.getMinimumDigits(),
                        e.getMinimumUppercase(), e.getMinimumLowercase(), e.getMinimumSpecialCharacters()));
            } catch (PasswordHistoryResponse e1) {
                request.fail(new PasswordHistoryViolationError(e1.getHistoryLength()));
            } catch (Exception e2) {
                request.fail(new PasswordChangeFailedError());
            }
        }
    }

    private Account findAccount(EventContext eventContext, String login) {
        try {
            return eventContext.post(new AccountLookupRequest(login)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private static char[] encodeKey(String key) {
        char[] result = key.toCharArray();
        
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 17);            
        }
        
        return result;
    }
    
    private static String decodeKey(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ (char) (i % 5 == 0 ? 2 : i % 5 == 1 ? 21 : i % 5 == 2 ? 87 : i % 5 == 3 ? 55 : 17));
        }
        
        return new String(encoded).intern();
    }
        
}
