package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

class AccountUnlockTask {
    private final String accountName;
    private final long expiresAtMillis;

    private AccountUnlockTask(String accountName, long durationMillis) {
        this.accountName = accountName;
        expiresAtMillis = System.currentTimeMillis() + durationMillis;
    }

    AccountUnlockTask(String accountName, long durationMillis, AccessMarker marker) {
        this(accountName, durationMillis);
    }

    public boolean isExpired() {
        return expiresAtMillis <= System.currentTimeMillis();
    }

    public void reenableAccount(EventContext context) throws Exception {
        Account account = (new AccountLoader(context, accountName)).execute().getAccount();
        account.setEnabled(true);
        (new StoreAccountEvent(context, account)).execute();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountUnlockTask that = (AccountUnlockTask) o;
        if (!accountName.equals(that.accountName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return accountName.hashCode();
    }

    @Override
    public String toString() {
        return strings[0] + accountName + '\'' + strings[1] + expiresAtMillis + "";
    }

    private static final String strings[] = {
        decode(toXorChars("")), decode(toXorChars(""))
    };

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 10;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of string literals.
    private static String decode(char chars[]) {
        int i = 0;
        for(int l = chars.length; i < l; i++) {
            char xkey;
            switch(i % 5) {
                case 0: // '\0'
                    xkey = 34; // '"'
                    break;

                case 1: // '\001'
                    xkey = 3; // '\003'
                    break;

                case 2: // '\002'
                    xkey = 45; // '-'
                    break;

                case 3: // '\003'
                    xkey = 52; // '4'
                    break;

                default:
                    xkey = 10; // '\n'
                    break;
            }
            chars[i] ^= xkey;
        }

        return (new String(chars)).intern();
    }
}
