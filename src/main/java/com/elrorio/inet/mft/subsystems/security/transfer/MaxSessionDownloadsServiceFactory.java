package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxSessionDownloadsServiceFactory extends AbstractServiceManager {

    private static final String serviceType = decodeString(prepareChars(""));

    public MaxSessionDownloadsServiceFactory(String serviceName, SubsystemContext context) {
        super(serviceType, serviceName, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return descriptor.getClass() == MaxSessionDownloadsServiceDescriptor.class;
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxSessionDownloadsServiceDescriptor dd = (MaxSessionDownloadsServiceDescriptor) descriptor;
        return new MaxSessionDownloadsService(dd.getValue());
    }

    // Single-character inputs get an extra XOR before decoding.
    private static char[] prepareChars(String str) {
        char[] charz = str.toCharArray();
        if (charz.length < 2)
            charz[0] = (char) (charz[0] ^ 62);
        return charz;
    }

    // Reverses the position-keyed XOR applied to string literals.
    private static String decodeString(char[] charz) {
        for (int i = 0, len = charz.length; i < len; i++) {
            switch (i % 5) {
                case 0: charz[i] = (char) (charz[i] ^ 77); break;
                case 1: charz[i] = (char) (charz[i] ^ 38); break;
                case 2: charz[i] = (char) (charz[i] ^ 97); break;
                case 3: charz[i] = (char) (charz[i] ^ 81); break;
                default: charz[i] = (char) (charz[i] ^ 62);
            }
        }
        return new String(charz).intern();
    }

}
