package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

/**
 * Factory class for MaxFileUploadSizeService instances.
 */
public class MaxFileUploadSizeServiceFactory extends AbstractServiceManager {
    private static final String serviceName18 =
            decodeString(prepareChars(""));

    /**
     * Creates instance of factory.
     * @param licenseId license identifier.
     * @param context context reference.
     */
    public MaxFileUploadSizeServiceFactory(String licenseId, SubsystemContext context) {
        super(serviceName18, licenseId, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxFileUploadSizeServiceDescriptor.class == descriptor.getClass();
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxFileUploadSizeServiceDescriptor fileUploadSizeServiceDescriptor = (MaxFileUploadSizeServiceDescriptor) descriptor;
        return new MaxFileUploadSizeService(fileUploadSizeServiceDescriptor.getValue());
    }

    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x68;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; i < length; ++i)
            chars[i] ^= switch (i % 5) {
                case 0 -> 29;
                case 1 -> 21;
                case 2 -> 53;
                case 3 -> 38;
                default -> 104;
            };
        return new String(chars).intern();
    }

}
