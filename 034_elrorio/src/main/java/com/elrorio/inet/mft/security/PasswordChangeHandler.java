package com.elrorio.inet.mft.security;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.CookieEvent;
import com.elrorio.inet.CookieEventHandler;
import com.elrorio.inet.Handler;
import com.elrorio.inet.PasswordChangeFailedException;
import com.elrorio.inet.PasswordChangeForbiddenException;
import com.elrorio.inet.PasswordComplexityException;
import com.elrorio.inet.PasswordReusedException;
import com.elrorio.inet.WrongOldPasswordException;
import com.elrorio.inet.mft.PasswordChangingRequest;
import com.elrorio.inet.mft.PasswordHistoryViolationException;
import com.elrorio.inet.mft.PasswordRulesViolationException;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public  class PasswordChangeHandler implements Handler, CookieEventHandler {

    private final Domain server;

    private final static String strings;
    static {
        strings = PasswordChangeHandler.xorDecode(PasswordChangeHandler.toXorChars(""));
    }

    public PasswordChangeHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void handle(ConnectionEvent3 evt) {
        com.elrorio.inet.ConnectionEvent3 ce = evt;
        ce.getEventContext().bind(CookieEvent.class,  this);
    }

    public void onCookieEvent(CookieEvent evt) {
        Account account = new AccountLookupEvent(server, evt.getLogin()).lookup().getAccount();

        if (account == null) {
            evt.setFailure(new PasswordChangeFailedException());
            return;
        }
        if (evt.isOldPasswordCheckRequired() && !account.password().equals(evt.getOldPassword().toCharArray())) {
            evt.setFailure(new WrongOldPasswordException());
            return;
        }
        if (evt.isPermissionCheckRequired() && !account.getPasswordChangingAllowed()) {
            evt.setFailure(new PasswordChangeForbiddenException());
            return;
        }

        char[] newPassword = evt.getNewPassword().toCharArray();
        try {
            PasswordChangingRequest changeEvent = new PasswordChangingRequest(server, account, newPassword);
            changeEvent.check();
            account.setPassword(newPassword);

            account.getOptions().remove(strings);

            AccountSaver saver = new AccountSaver(server, account);
            saver.save();
            new UserPasswordChangedEvent(server, account, evt.getNewPassword()).fire();
            evt.setHandled();
        } catch (PasswordRulesViolationException rulesViolation) {
            evt.setFailure(new PasswordComplexityException(rulesViolation.getMinPasswordLength(), rulesViolation.isUppercaseRequired(),
                                rulesViolation.isLowercaseRequired(), rulesViolation.isNumericRequired(), rulesViolation.isNonAlphaNumericRequired()));
        } catch (PasswordHistoryViolationException historyViolation) {
            evt.setFailure(new PasswordReusedException(historyViolation.getHistoryLength()));
        } catch (Exception e) {
            evt.setFailure(new PasswordChangeFailedException());
        }
    }

    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) { result[0] = (char) (result[0] ^ 80); }
        return result;
    }

    private static String xorDecode(char[] encodedChars) {
        char[] chars = encodedChars;
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 44); break;
                case 1: chars[i] = (char) (chars[i] ^ 120); break;
                case 2: chars[i] = (char) (chars[i] ^ 4); break;
                case 3: chars[i] = (char) (chars[i] ^ 127); break;
                default: chars[i] = (char) (chars[i] ^ 80);
            }
        }
        return new String(chars).intern();
    }

}
