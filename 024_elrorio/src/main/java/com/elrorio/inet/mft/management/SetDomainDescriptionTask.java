package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class SetDomainDescriptionTask extends AbstractManagementTask {

    private final String domainName;
    private final String description;

    public SetDomainDescriptionTask(EventContext eventcontext, String domainName, String description) {
        super(eventcontext);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(description);
        this.description = description;
    }

    @Override
    protected void execute() throws Exception {
        Manager clientmanager = (Manager)Registry.get(managerKey);
        clientmanager.setDomainDescription(domainName, description);
    }

    // Registry key of the Manager, decoded when the class is loaded
    private static final String managerKey =
            decryptKey(toCharKey(""));

    private static char[] toCharKey(String key) {
        char[] chars = key.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 24;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptKey(char[] chars) {
        int i = 0;
        int n = chars.length;
        while(i < n) {
            chars[i] ^= i % 5 == 3? 33 : i % 5 == 4? 24 : i % 5 == 0? 126 : i % 5 == 2? 1 : i % 5 == 1? 30 : 24;
            i++;
        }
        String key = new String(chars);
        return key.intern();
    }

}
