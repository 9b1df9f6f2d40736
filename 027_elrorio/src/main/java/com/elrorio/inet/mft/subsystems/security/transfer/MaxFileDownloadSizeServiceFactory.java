package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxFileDownloadSizeServiceFactory extends AbstractServiceManager {

    private static final String messages = decodeString(decodeChars(""));

    public MaxFileDownloadSizeServiceFactory(String managerName, DataFileProvider dataFileProvider) {
        super(messages, managerName, dataFileProvider);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxFileDownloadSizeServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        MaxFileDownloadSizeServiceDescriptor mavd = (MaxFileDownloadSizeServiceDescriptor) descriptor;
        return new MaxFileDownloadSizeService(mavd.getValue());

    }

    // XOR-decodes the obfuscated string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
