package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.filetransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

/**
 * Factory for {@link TimeAccessService}.
 */
public class TimeAccessServiceFactory extends AbstractServiceFactory {

    private static final String serviceType;
    static {
        final char[] decodedChars = toXorChars("");
        serviceType = decodeXor(decodedChars);
    }


    /**
     * Creates new instance.
     *
     * @param name    Name passed to the base factory.
     * @param context Subsystem context.
     */
    public TimeAccessServiceFactory(String name, SubsystemContext context) {
        super(TimeAccessServiceFactory.serviceType, name, context);
    }

    /**
     * Checks whether given descriptor supported by current factory.
     *
     * @param descriptor Service descriptor to be checked.
     * @return Whether descriptor supported by current factory.
     */
    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return TimeAccessServiceDescriptor.class == descriptor.getClass();
    }

    /**
     * Returns default descriptor for this type of services.
     * This service type has no default descriptor, so null is returned.
     *
     * @return Always null.
     */
    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    /**
     * Creates service.
     *
     * @param descriptor Service descriptor.
     * @param name       Service name.
     * @return Created service.
     * @throws Exception Underlying exception if service creation fails by some reason.
     */
    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        TimeAccessServiceDescriptor serviceDescriptor = (TimeAccessServiceDescriptor) descriptor;
        return new TimeAccessService(serviceDescriptor.getRules(), serviceDescriptor.isEnabled());
    }

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 52;
        return chars;
    }

    private static String decodeXor(final char[] s) {
        int i = 0, max = s.length;
        while (i < max) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 86;
                    break;
                case 1:
                    c = 73;
                    break;
                case 2:
                    c = 110;
                    break;
                case 3:
                    c = 98;
                    break;
                default:
                    c = 52;
                    break;
            }
            s[i] = (char) (s[i] ^ c);
            ++i;
        }
        return new String(s).intern();
    }
}
