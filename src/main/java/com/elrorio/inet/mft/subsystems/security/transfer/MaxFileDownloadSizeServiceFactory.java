package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

/**
 * Factory class for MaxFileDownloadSizeService instances.
 */
public class MaxFileDownloadSizeServiceFactory extends AbstractServiceManager {
    private static final String serviceName17 =
            decodeString(prepareChars(""));

    /**
     * Creates instance of factory.
     * @param licenseId license identifier.
     * @param context context reference.
     */
    public MaxFileDownloadSizeServiceFactory(String licenseId, SubsystemContext context) {
        super(serviceName17, licenseId, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxFileDownloadSizeServiceDescriptor.class == descriptor.getClass();
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxFileDownloadSizeServiceDescriptor fileDownloadSizeServiceDescriptor = (MaxFileDownloadSizeServiceDescriptor) descriptor;
        return new MaxFileDownloadSizeService(fileDownloadSizeServiceDescriptor.getValue());
    }

    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4c;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; i < length; ++i)
            chars[i] ^= switch(i % 5) {
                case 0 -> 124;
                case 1 -> 79;
                case 2 -> 106;
                case 3 -> 77;
                default -> 76;
            };
        return new String(chars).intern();
    }
}
