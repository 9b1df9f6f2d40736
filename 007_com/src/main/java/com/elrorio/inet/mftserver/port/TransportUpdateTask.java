package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TransportUpdateTask extends ManagementTask
{

    final String domainName;
    final TransportServiceDescriptor configuration;
    final PortManager portManager;

    TransportUpdateTask(PortManager pm, String domainName, TransportServiceDescriptor configuration)
    {
        super(pm, null);
        portManager = pm;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient mclient)
        throws Exception
    {
        mclient.updateTransportService(domainName, portManager.getThriftTransportServiceDescriptor(configuration));
    }
}
