package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxConcurrentConnectionsServiceFactory extends AbstractServiceFactory
{
    private static final String FACTORY_NAME = decodeString(toXorChars(""));

    public MaxConcurrentConnectionsServiceFactory(String id, SubsystemContext context)
    {
        super(FACTORY_NAME, id, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor configuration)
    {
        return MaxConcurrentConnectionsServiceDescriptor.class == configuration.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor()
    {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String id) throws Exception
    {
        MaxConcurrentConnectionsServiceDescriptor sd =
                (MaxConcurrentConnectionsServiceDescriptor) descriptor;

        return new MaxConcurrentConnectionsService(sd.getValue());
    }

    private static String decodeString(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 'e' : (i % 5) == 1 ? 'B' : (i % 5) == 2 ? (char)0x03 : (i % 5) == 3 ? 'O' : '2');
        return new String(s).intern();
    }

    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= '2';
        return c;
    }
}
