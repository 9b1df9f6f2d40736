package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteReverseProxyTask extends AbstractManagementTask {

    private final String domain;
    private final String proxyName;

    public DeleteReverseProxyTask(EventContext eventContext, String domain, String proxyName) {
        super(eventContext);
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(proxyName);
        this.proxyName = proxyName;
    }

    @Override
    protected void execute() throws Exception {
        Manager clientManager = (Manager)Registry.get(managerKey);
        clientManager.deleteReverseProxy(domain, proxyName);
    }

    // Registry key of the Manager, decoded when the class is loaded
    private static final String managerKey =
            decryptKey(toCharKey(""));

    private static char[] toCharKey(String key) {
        char[] chars = key.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 34;
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decryptKey(char[] chars) {
        int i = 0;
        int n = chars.length;
        while(i < n) {
            chars[i] ^= i % 5 == 3? 35 : i % 5 == 4? 34 : i % 5 == 0? 120 : i % 5 == 2? 59 : i % 5 == 1? 37 : 34;
            i++;
        }
        String key = new String(chars);
        return key.intern();
    }

}
