package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.transfer.AccountLookupRequest;
import com.elrorio.inet.transfer.AccountEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

class AccountAuthorizationService$DisabledAccount {
    private final String login;
    private final long enablingTime;

    AccountAuthorizationService$DisabledAccount(String login, long timeoutMillis) {
        this.login = login;
        enablingTime = System.currentTimeMillis() + timeoutMillis;
    }

    public boolean enablingAllowed() {
        return enablingTime <= System.currentTimeMillis();
    }

    public void enable(EventContext context) throws Exception {
        Account account = context.post(new AccountLookupRequest(login)).getAccount();
        if (account == null) {
            return;
        }
        account.setEnabled(true);
        new AccountEvent(context, account).dispatch();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccountAuthorizationService$DisabledAccount that = (AccountAuthorizationService$DisabledAccount) o;
        return login.equals(that.login);
    }

    public int hashCode() {
        return login.hashCode();
    }

    public String toString() {
        return strings[1] + login + '\'' +
                strings[0] + enablingTime + "";
    }

    // Decodes the obfuscated string constants.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
    };
}
