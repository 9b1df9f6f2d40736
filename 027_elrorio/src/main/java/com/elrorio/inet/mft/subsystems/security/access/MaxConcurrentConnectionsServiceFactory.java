package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

/**
 * Service Factory for MaxConcurrentConnectionsService
 *
 * @see com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor
 * @see com.elrorio.inet.mft.subsystems.security.access.MaxConcurrentConnectionsService
 */
public class MaxConcurrentConnectionsServiceFactory extends AbstractServiceManager {

    private static final String serviceType = decodeString(decodeChars(""));

    public MaxConcurrentConnectionsServiceFactory(String name, DataFileProvider dataFileProvider) {
        super(serviceType, name, dataFileProvider);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxConcurrentConnectionsServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String dataFilePath) throws Exception {
        MaxConcurrentConnectionsServiceDescriptor serviceDescriptor = (MaxConcurrentConnectionsServiceDescriptor) descriptor;
        return new MaxConcurrentConnectionsService(serviceDescriptor.getValue());
    }

    /**
     * Converts the encoded string to chars, flipping a single-char value.
     *
     * @param in encoded string
     * @return chars of the encoded string
     */
    private static char[] decodeChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 96;
        }
        return out;
    }

    /**
     * @param decoded character buffer containing the string to be decoded.
     * @return the decoded string.
     */
    private static String decodeString(char[] decoded) {
        int length = decoded.length;
        for(int i=0; i<length; ++i) {
            switch (i % 5) {
                case 0: decoded[i] ^=  0x00000046; break;
                case 1: decoded[i] ^=  0x00000028; break;
                case 2: decoded[i] ^=  0x00000039; break;
                case 3: decoded[i] ^=  0x00000008; break;
                default: decoded[i]^= 0x00000060; break;
            }
        }
        return (new String(decoded)).intern();
    }
}
