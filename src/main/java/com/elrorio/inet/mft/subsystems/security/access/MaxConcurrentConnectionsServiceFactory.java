package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxConcurrentConnectionsServiceFactory extends AbstractServiceManager {

    // fields -----------------------------------------------------------------
    private static final String serviceName13;
    // ctor -------------------------------------------------------------------
    public MaxConcurrentConnectionsServiceFactory(String serviceName, SubsystemContext ctx) {
        super(serviceName13, serviceName, ctx);
    }

    // protected methods ------------------------------------------------------
    protected boolean supports(ServiceDescriptor descriptor) {
        return (MaxConcurrentConnectionsServiceDescriptor.class == descriptor.getClass());
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext ctx) throws Exception {
        MaxConcurrentConnectionsServiceDescriptor sd = (MaxConcurrentConnectionsServiceDescriptor) descriptor;
        return new MaxConcurrentConnectionsService(sd.getValue());
    }

    // Static methods --------------------------------------------------------------------------------------------------
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x74;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i)
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 0x40;
                case 1 -> 0x13;
                case 2 -> 0x04;
                case 3 -> 0x2a;
                default -> 0x74;
            });
        return new String(chars).intern();
    }

    static {
        serviceName13 = decodeString(prepareChars(""));
    }


}
