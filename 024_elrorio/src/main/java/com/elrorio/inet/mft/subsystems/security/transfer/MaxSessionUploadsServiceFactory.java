package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxSessionUploadsServiceFactory extends AbstractServiceFactory {

    private static final String serviceName = decodeString(decodeChars(""));

    public MaxSessionUploadsServiceFactory(String domainName, SubsystemContext subsystemContext) {
        super(serviceName, domainName, subsystemContext);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxSessionUploadsServiceDescriptor.class == descriptor.getClass();
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    protected Service<EventContext> createService(ServiceDescriptor descriptor, String domainName) throws Exception {
        MaxSessionUploadsServiceDescriptor maxUploadsServiceDescriptor = (MaxSessionUploadsServiceDescriptor) descriptor;
        return new MaxSessionUploadsService(maxUploadsServiceDescriptor.getValue());
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '5';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5) == 0 ? 118 :
                    (i % 5) == 1 ? 116 :
                            (i % 5) == 2 ? 78 :
                                    (i % 5) == 3 ? 45 :
                                            53;
        }
        return new String(chars).intern();
    }
}
