package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class IPAuthorizationServiceFactory extends AbstractServiceManager {

    // fields -----------------------------------------------------------------
    private static final String serviceName12;
    // ctor -------------------------------------------------------------------
    public IPAuthorizationServiceFactory(String serviceName, SubsystemContext ctx) {
        super(serviceName12, serviceName, ctx);
    }

    // protected methods ------------------------------------------------------
    protected boolean supports(ServiceDescriptor descriptor) {
        return (IPAuthorizationServiceDescriptor.class == descriptor.getClass());
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext ctx) throws Exception {
        IPAuthorizationServiceDescriptor sd = (IPAuthorizationServiceDescriptor) descriptor;
        return new IPAuthorizationService(sd.getMaxAttempts(), sd.getMaxTimeout(), sd.getRestoringTimeout());
    }

    // Static methods --------------------------------------------------------------------------------------------------
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5f;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i)
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 0x55;
                case 1 -> 0x1c;
                case 2 -> 0x77;
                case 3 -> 0x65;
                default -> 0x5f;
            });
        return new String(chars).intern();
    }

    static {
        serviceName12 = decodeString(prepareChars(""));
    }


}
