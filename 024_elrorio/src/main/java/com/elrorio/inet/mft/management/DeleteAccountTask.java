package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteAccountTask extends AbstractManagementTask {

    private final String domain;
    private final String accountName;

    public DeleteAccountTask(EventContext eventContext, String domain, String accountName) {
        super(eventContext);
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    @Override
    protected void execute() throws Exception {
        Manager clientManager = (Manager)Registry.get(managerKey);
        clientManager.deleteAccount(domain, accountName);
    }

    // Registry key of the Manager, decoded when the class is loaded
    private static final String managerKey =
            decryptKey(toCharKey(""));

    private static char[] toCharKey(String key) {
        char[] chars = key.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptKey(char[] chars) {
        int i = 0;
        int n = chars.length;
        while(i < n) {
            chars[i] ^= i % 5 == 3? 65 : i % 5 == 4? 38 : i % 5 == 0? 64 : i % 5 == 2? 102 : i % 5 == 1? 74 : 38;
            i++;
        }
        String key = new String(chars);
        return key.intern();
    }

}
