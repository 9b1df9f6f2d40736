package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.managedtransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class TimeAccessServiceFactory extends AbstractServiceManager {

    private static final String serviceType = decodeString(prepareChars(""));

    public TimeAccessServiceFactory(String name, SubsystemContext subsystemContext) {
        super(serviceType, name, subsystemContext);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return TimeAccessServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext eventContext) throws Exception {
        TimeAccessServiceDescriptor casted = (TimeAccessServiceDescriptor) descriptor;
        return new TimeAccessService(casted.getRules(), casted.isEnabled());
    }

    private static char[] prepareChars(String val) {
        char[] ch = val.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 'T';
        }
        return ch;
    }

    private static String decodeString(char[] ch) {
        char[] p = ch;
        for (int i = 0, len = p.length; len > i; i++) {
            p[i] = (char) (p[i] ^ (i % 5 == 0 ? 91 : (i % 5 == 1 ? 92 : (i % 5 == 2 ? 90 : (i % 5 == 3 ? 17 : 84)))));
        }
        return new String(p).intern();
    }
}
