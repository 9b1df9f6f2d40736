package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.IPFlaggingServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.Duration;

public class IPFlaggingServiceFactory extends AbstractServiceManager {

    private static final String NAME;

    static {
        NAME = decode("");
    }

    public IPFlaggingServiceFactory(String key, DataFileProvider dataFileProvider) {
        super(NAME, key, dataFileProvider);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return IPFlaggingServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus>
        serviceFor(ServiceDescriptor serviceDescriptor, EventBus eventBus) throws Exception {
        IPFlaggingServiceDescriptor descriptor = (IPFlaggingServiceDescriptor) serviceDescriptor;
        return new IPFlaggingService(descriptor.getMaxAttempts(),
            Duration.c(descriptor.getMaxTimeout()),
            Duration.c(descriptor.getRestoringTimeout()));
    }

    // XORs each character with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
