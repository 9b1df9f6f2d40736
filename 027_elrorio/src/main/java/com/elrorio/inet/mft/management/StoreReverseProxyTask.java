package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public final class StoreReverseProxyTask
        extends AbstractManagementTask {

    private final String proxyName;
    private final ResourceDescriptor resource;
    private static final String managerKey = decode(keyChars(""));

    public StoreReverseProxyTask(EventContext eventContext, String proxyName, ResourceDescriptor resource) {
        super(eventContext);

        Assert.notNull(proxyName);
        this.proxyName = proxyName;

        Assert.notNull(resource);
        this.resource = resource;

   }

    @Override
    protected void execute()
            throws Exception {

        ((Manager) Registry.get(managerKey)).storeReverseProxy(proxyName, resource);
    }

    // Decodes an obfuscated string constant.
	private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        char[] result = chars;
        for(int i = 0, len = result.length; i < len; ++i) {
            char c = result[i];
            result[i] = (char) (c ^ ((char)(i % 5 == 0 ? 24 : i % 5 == 1 ? 74 : i % 5 == 2 ? 72 : i % 5 == 3 ? 109 : 43)));
        }
        return new String(result).intern();
    }

}
