package com.elrorio.inet.mft.security;

import com.elrorio.inet.ChangePasswordRequest;
import com.elrorio.inet.ChangePasswordRequestHandler;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.PasswordChangeFailedException;
import com.elrorio.inet.PasswordMismatchException;
import com.elrorio.inet.ReusedPasswordException;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.WeakPasswordException;
import com.elrorio.inet.WrongOldPasswordException;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.PasswordComplexityException;
import com.elrorio.inet.mft.PasswordHistoryException;
import com.elrorio.inet.mft.PasswordValidationEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PasswordChangeHandler implements MessageHandler, ChangePasswordRequestHandler {

    private final Domain host;

    public PasswordChangeHandler(Domain host) {
        Assert.notNull(host);
        this.host = host;
    }

    @Override
    public void handle(SessionEvent event) {
        event.getContext().bind(ChangePasswordRequest.class, this);
    }

    @Override
    public void handlePasswordChange(ChangePasswordRequest changeRequest) {
        Account account = findAccount(host, changeRequest.getUsername());
        if (account == null) {
            changeRequest.fail(new PasswordChangeFailedException());
            return;
        }
        if (changeRequest.isOldPasswordRequired() && !account.password().equals(changeRequest.getOldPassword().toCharArray())) {
            changeRequest.fail(new WrongOldPasswordException());
            return;
        }
        if (changeRequest.isUserRequest() && !account.getPasswordChangingAllowed()) {
            changeRequest.fail(new PasswordMismatchException());
            return;
        }
        char[] newPassword = changeRequest.getNewPassword().toCharArray();
        try {
            new PasswordValidationEvent(host, account, newPassword).validate();
            account.setPassword(newPassword);
            account.getOptions().remove(strings);
            new AccountCreatedEvent(host, account).send();
            new UserPasswordChangedEvent(host, account, changeRequest.getNewPassword()).fire();
            changeRequest.setHandled();
        } catch (PasswordComplexityException e) {
            changeRequest.fail(new WeakPasswordException(e.getMinPasswordLength(), e.isUppercaseRequired(), e.isLowercaseRequired(), e.isNumericRequired(), e.isNonAlphaNumericRequired()));
        } catch (PasswordHistoryException e) {
            changeRequest.fail(new ReusedPasswordException(e.getEqualPasswordsHistoryLength()));
        } catch (Exception e) {
            changeRequest.fail(new PasswordChangeFailedException());
        }

    }

    private Account findAccount(EventContext context, String user) {
        try {
            return context.post(new AccountLookupRequest(user)).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] ^= (new int[]{126, 56, 62, 95, 10})[i % 5];
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\n';
        }
        return chars;
    }

    private static final String strings = decodeString(toXorChars(""));
}
