package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataStore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class TimeAccessServiceFactory extends AbstractServiceManager {

    private static final String serviceType = decodeString(decodeChars(""));

    public TimeAccessServiceFactory(String domainName, DataStore dataStore) {
        super(serviceType, domainName, dataStore);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return TimeAccessServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String userName) throws Exception {
        TimeAccessServiceDescriptor tasd = (TimeAccessServiceDescriptor) descriptor;

        return new TimeAccessService(tasd.getRules(), tasd.isEnabled());
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 110;
        }
        return c;
    }

    // XOR-decodes an obfuscated string literal with a 5-character key
    private static String decodeString(char[] src) {
        int len = src.length;
        char[] chars = src;
        for (int i = 0; len > i; chars[i] ^= i % 5 == 0 ? 30 : i % 5 == 1 ? 'I' : i % 5 == 2 ? '\u0007' : i % 5 == 3 ? '0' : 'n', i++) {}
        return new String(chars).intern();
    }
}
