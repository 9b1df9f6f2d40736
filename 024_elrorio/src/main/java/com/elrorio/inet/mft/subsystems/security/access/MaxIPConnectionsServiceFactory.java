package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxIPConnectionsServiceFactory extends AbstractServiceFactory
{
    private static final String FACTORY_NAME = decodeString(toXorChars(""));

    public MaxIPConnectionsServiceFactory(String id, SubsystemContext context)
    {
        super(FACTORY_NAME, id, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor configuration)
    {
        return MaxIPConnectionsServiceDescriptor.class.equals(configuration.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor()
    {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, String id) throws Exception
    {
        MaxIPConnectionsServiceDescriptor sd = (MaxIPConnectionsServiceDescriptor) serviceDescriptor;
        return new MaxIPConnectionsService(sd.getValue());
    }

    private static String decodeString(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 'l' : (i % 5) == 1 ? '\u0002' : (i % 5) == 2 ? 'M' : (i % 5) == 3 ? 'x' : '\u0015');
        return new String(s).intern();
    }

    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= '\u0015';
        return c;
    }
}
