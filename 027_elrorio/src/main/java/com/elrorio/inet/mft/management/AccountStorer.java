package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class AccountStorer extends AbstractManagementTask {

    private final String accountName;
    private final Account account;
    private static final String lookupKey;

    public AccountStorer(EventContext context, String accountName, Account account) {
        super(context);
        Assert.notNull(accountName);
        this.accountName = accountName;
        Assert.notNull(account);
        this.account = account;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        manager.storeAccount(accountName, account);
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 'j';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'\u0010', '-', 'y', '=', 'j'}[i % 5];
        }
        return new String(keyChars).intern();
    }


    static {
        lookupKey = decode(keyChars(""));
    }

}
