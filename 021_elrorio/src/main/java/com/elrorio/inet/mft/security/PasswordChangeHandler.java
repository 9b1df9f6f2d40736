/*
 * Processes password change requests for one domain. handle registers this object on each incoming
 * request so that its PasswordChangeRequest is routed to handlePasswordChange. That method looks
 * up the account and checks the old password and change permission when the request demands them.
 * It then validates the new password against the domain's policy, saves the account and fires a
 * changed event. Each rejection gets its own reply and stops processing; only a full success marks
 * the request handled.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.InvalidPasswordReply;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.PasswordChangeFailedReply;
import com.elrorio.inet.PasswordChangeNotAllowedReply;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.PasswordChangeRequestHandler;
import com.elrorio.inet.PasswordComplexityReply;
import com.elrorio.inet.PasswordHistoryReply;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.mft.PasswordComplexityException;
import com.elrorio.inet.mft.PasswordHistoryException;
import com.elrorio.inet.mft.PasswordPolicyCheck;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class PasswordChangeHandler implements MessageHandler, PasswordChangeRequestHandler {

    private final Domain domain;

    public PasswordChangeHandler(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    /**
     * Only registers; the change itself happens when the request dispatches to
     * handlePasswordChange.
     */
    public void handle(RequestEvent event) {
        event.getRequest().bind(PasswordChangeRequest.class, this);
    }

    public void handlePasswordChange(PasswordChangeRequest msg) {
        Account account = new AccountLookup(domain, msg.getUsername()).execute().getAccount();
        // An unknown username gets the generic failure reply, the same one used for unexpected
        // errors below.
        if (account == null) {
            msg.setReply(new PasswordChangeFailedReply());
            return;
        }
        // The old password is checked only when the request says it is required.
        if (msg.isOldPasswordRequired() && !account.password().equals(msg.getOldPassword().toCharArray())) {
            msg.setReply(new InvalidPasswordReply());
            return;
        }
        // Permission is checked after the old password, so a wrong old password is reported first
        // even when changing is not allowed.
        if (msg.isChangePermissionRequired() && !account.getPasswordChangingAllowed()) {
            msg.setReply(new PasswordChangeNotAllowedReply());
            return;
        }
        char[] newPassword = msg.getNewPassword().toCharArray();
        // The policy check runs before anything changes, so a rejected password leaves the account
        // untouched; the event fires only after the save returns.
        try {
            new PasswordPolicyCheck(domain, account, newPassword).validate();
            account.setPassword(newPassword);
            // One option entry is cleared from the account on every successful change.
            account.getOptions().remove(passwordOptionKey);
            new AccountSaver(domain, account).save();
            // The event is given the new password as the request's plain string.
            new UserPasswordChangedEvent(domain, account, msg.getNewPassword()).fire();
            msg.setHandled();

        } catch (PasswordComplexityException e) {
            PasswordComplexityReply reply = new PasswordComplexityReply(e.getMinimumLength(), e.getMinimumUppercase(), e.getMinimumLowercase(), e.getMinimumDigits(), e.getMinimumSpecial());
            msg.setReply(reply);
        } catch (PasswordHistoryException e) {
            // The history reply carries the history size taken from the exception.
            PasswordHistoryReply reply = new PasswordHistoryReply(e.getHistorySize());
            msg.setReply(reply);
        } catch (Exception e) {
            msg.setReply(new PasswordChangeFailedReply());
        }
    }


    /**
     * Option key removed on each successful change, built once when the class loads.
     */
    private static final String passwordOptionKey = netdecodeString(decodeChars(""));

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 32);
        }
        return chars;
    }

    /**
     * Each character is XORed in place with one of five keys, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String netdecodeString(char[] decodeChars) {
        char[] chars = decodeChars;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ (int) 36);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ (int) 42);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ (int) 1);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ (int) 67);
                break;
            default:
                chars[i] = (char) (chars[i] ^ (int) 32);
                break;
            }
        }
        return new String(chars).intern();
    }
}
