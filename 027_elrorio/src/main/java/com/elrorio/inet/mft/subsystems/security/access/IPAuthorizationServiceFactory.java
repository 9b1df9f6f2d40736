package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataStore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class IPAuthorizationServiceFactory extends AbstractServiceManager {

    private static final String typeName;

    public IPAuthorizationServiceFactory(String subsystemName, DataStore dataStore) {
        super(typeName, subsystemName, dataStore);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return (IPAuthorizationServiceDescriptor.class == serviceDescriptor.getClass());
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, String serviceId) throws Exception {
        IPAuthorizationServiceDescriptor descriptor = (IPAuthorizationServiceDescriptor) serviceDescriptor;
        return new IPAuthorizationService(descriptor.getMaxAttempts(), descriptor.getMaxTimeout(), descriptor.getRestoringTimeout());
    }

    // Undoes the XOR masking of the embedded string constants.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        typeName = decodeString(decodeChars(""));
    }
}
