package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

class AccountAuthorizationService$DisabledAccount {

    private final String login;
    private final long enablingTime;

    private static final String[] strings =
        new String[] { xorToString(xorChars("")), xorToString(xorChars("")) };

    private AccountAuthorizationService$DisabledAccount(String login, long timeout) {
        this.login = login;
        this.enablingTime = System.currentTimeMillis() + timeout;
    }

    public boolean enablingAllowed() {
        return this.enablingTime <= System.currentTimeMillis();
    }

    public void enable(EventContext context) throws Exception {
        Account account = context.post(new AccountLookupRequest(this.login)).getAccount();
        if (account == null) {
            return;
        }
        account.setEnabled(true);
        (new AccountUpdateRequest(context, account)).execute();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            AccountAuthorizationService$DisabledAccount that = (AccountAuthorizationService$DisabledAccount)o;
            return this.login.equals(that.login);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.login.hashCode();
    }

    @Override
    public String toString() {
        return strings[1] + this.login + '\'' + strings[0] + this.enablingTime + "";
    }

    AccountAuthorizationService$DisabledAccount(String login, long timeout, AccountAuthorizationService$1 marker) {
        this(login, timeout);
    }

    // Decodes an obfuscated string constant.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 93);
        }

        return chars;
    }

    private static String xorToString(char[] chars) {
        int n = chars.length;

        for(int i = 0; n > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
