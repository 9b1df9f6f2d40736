package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class IPAuthorizationServiceFactory
        extends AbstractServiceFactory
{

    private static final String serviceName = xorDecode(toDecodeBuffer(""));

    public IPAuthorizationServiceFactory(String objectName, SubsystemContext subsystemContext)
    {
        super(serviceName, objectName, subsystemContext);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor)
    {
        return IPAuthorizationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor()
    {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, String additionalName) throws Exception
    {
        IPAuthorizationServiceDescriptor descriptor = (IPAuthorizationServiceDescriptor) serviceDescriptor;
        return new IPAuthorizationService(descriptor.getMaxAttempts(), descriptor.getMaxTimeout(), descriptor.getRestoringTimeout());
    }

    // strings are stored XOR-encoded
    private static char[] toDecodeBuffer(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4b;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
