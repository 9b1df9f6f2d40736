package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

/**
 * Service Factory for MaxIPConnectionsService
 *
 * @see com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor
 * @see com.elrorio.inet.mft.subsystems.security.access.MaxIPConnectionsService
 */
public class MaxIPConnectionsServiceFactory extends AbstractServiceManager {

    private static final String serviceType = decodeString(decodeChars(""));

    public MaxIPConnectionsServiceFactory(String name, DataFileProvider dataFileProvider) {
        super(serviceType, name, dataFileProvider);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxIPConnectionsServiceDescriptor.class.equals(descriptor.getClass());
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String dataFilePath) throws Exception {
        MaxIPConnectionsServiceDescriptor serviceDescriptor = (MaxIPConnectionsServiceDescriptor) descriptor;
        return new MaxIPConnectionsService(serviceDescriptor.getValue());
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
            out[0] ^= 65;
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
                case 0: decoded[i] ^=  0x0000005A; break;
                case 1: decoded[i] ^=  0x00000028; break;
                case 2: decoded[i] ^=  0x0000001E; break;
                case 3: decoded[i] ^=  0x00000009; break;
                default: decoded[i]^= 0x00000041; break;
            }
        }
        return (new String(decoded)).intern();
    }
}
