package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteDomainTask extends AbstractManagementTask {

    private final String domainName;

    public DeleteDomainTask(EventContext eventContext, String domainName) {
        super(eventContext);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @Override
    protected void execute() throws Exception {
        Manager clientManager = (Manager)Registry.get(managerKey);
        clientManager.deleteDomain(domainName);
    }

    // Registry key of the Manager, decoded when the class is loaded
    private static final String managerKey =
            decryptKey(toCharKey(""));

    private static char[] toCharKey(String key) {
        char[] chars = key.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptKey(char[] chars) {
        int i = 0;
        int n = chars.length;
        while(i < n) {
            chars[i] ^= i % 5 == 3? 123 : i % 5 == 4? 25 : i % 5 == 0? 75 : i % 5 == 2? 88 : i % 5 == 1? 77 : 25;
            i++;
        }
        String key = new String(chars);
        return key.intern();
    }

}
