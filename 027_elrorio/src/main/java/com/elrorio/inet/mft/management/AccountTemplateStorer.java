package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class AccountTemplateStorer extends AbstractManagementTask {

    private final String accountName;
    private final AccountTemplate accountTemplate;
    private static final String lookupKey;

    public AccountTemplateStorer(EventContext context, String accountName, AccountTemplate accountTemplate) {
        super(context);
        Assert.notNull(accountName);
        this.accountName = accountName;
        Assert.notNull(accountTemplate);
        this.accountTemplate = accountTemplate;
    }
    
    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        manager.storeAccountTemplate(accountName, accountTemplate);
    }
    
    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 'C';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'V', 'K', 'Q', '(', 'C'}[i % 5];
        }
        return new String(keyChars).intern();
    }

    
    static {
        lookupKey = decode(keyChars(""));
    }
    
}
