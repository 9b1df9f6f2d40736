package com.elrorio.inet.mft.management;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public final class StoreReverseProxyTask extends AbstractManagementTask {

    private final String name;
    private final ResourceDescriptor reverseProxy;

    public StoreReverseProxyTask(EventContext eventContext, String name, ResourceDescriptor reverseProxy) {
        super(eventContext);

        Assert.notNull(name);
        this.name = name;
        Assert.notNull(reverseProxy);
        this.reverseProxy = reverseProxy;
    }

    @Override
    protected void execute() throws Exception {
        ((Manager) Registry.get(registryKey)).storeReverseProxy(name, reverseProxy);
    }

    private static final String registryKey = 
            decodeXor(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // XORs each char with a five-step rotating key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
