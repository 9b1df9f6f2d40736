package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxSessionUploadsServiceFactory extends AbstractServiceManager {

    private static final String serviceName = decode(toChars(""));

    public MaxSessionUploadsServiceFactory(String subsystemName, DataFileProvider dataFileProvider) {
        super(serviceName, subsystemName, dataFileProvider);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxSessionUploadsServiceDescriptor.class == descriptor.getClass();
    }

    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        MaxSessionUploadsServiceDescriptor sessionDescriptor = (MaxSessionUploadsServiceDescriptor) descriptor;
        return new MaxSessionUploadsService(sessionDescriptor.getValue());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
