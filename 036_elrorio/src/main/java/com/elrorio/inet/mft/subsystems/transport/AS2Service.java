package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;

public class AS2Service extends AbstractServiceManager
{
    private static final String strings;

    public AS2Service(String name, DataFileProvider dataFileProvider)
    {
        super(AS2Service.strings, name, dataFileProvider);
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor()
    {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus eventBus) throws Exception
    {
        return new AS2TransportService();
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor)
    {
        return serviceDescriptor instanceof AS2ServiceDescriptor;
    }

    @Override
    protected void actualStart() throws Exception
    {
        final DomainsRequestListener domainsRequestListener = ((EventBus) config).request(new DomainsRequestListener());
        disposeIfPresent(domainsRequestListener.getDomains());
        logStarting();
        attach();
    }

    static {
        final char[] charArray = "".toCharArray();
        for (int n = 0; n < charArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 104;
                    break;
                }

                case 1: {
                    key = 83;
                    break;
                }

                case 2: {
                    key = 80;
                    break;
                }

                case 3: {
                    key = 51;
                    break;
                }

                default: {
                    key = 5;
                    break;
                }
            }
            charArray[n] = (char) (charArray[n] ^ key);
        }
        strings = new String(charArray).intern();
    }
}
