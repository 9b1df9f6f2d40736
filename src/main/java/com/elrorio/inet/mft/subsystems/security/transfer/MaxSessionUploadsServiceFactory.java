package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxSessionUploadsServiceFactory extends AbstractServiceManager {

    private static final String serviceType = decodeString(prepareChars(""));

    public MaxSessionUploadsServiceFactory(String serviceName, SubsystemContext context) {
        super(serviceType, serviceName, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return descriptor.getClass() == MaxSessionUploadsServiceDescriptor.class;
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxSessionUploadsServiceDescriptor dd = (MaxSessionUploadsServiceDescriptor) descriptor;
        return new MaxSessionUploadsService(dd.getValue());
    }

    // Single-character inputs get an extra XOR before decoding.
    private static char[] prepareChars(String str) {
        char[] charz = str.toCharArray();
        if (charz.length < 2)
            charz[0] = (char) (charz[0] ^ 12);
        return charz;
    }

    // Reverses the position-keyed XOR applied to string literals.
    private static String decodeString(char[] charz) {
        for (int i = 0, len = charz.length; i < len; i++) {
            switch (i % 5) {
                case 0: charz[i] = (char) (charz[i] ^ 36); break;
                case 1: charz[i] = (char) (charz[i] ^ 117); break;
                case 2: charz[i] = (char) (charz[i] ^ 80); break;
                case 3: charz[i] = (char) (charz[i] ^ 64); break;
                default: charz[i] = (char) (charz[i] ^ 12);
            }
        }
        return new String(charz).intern();
    }

}
