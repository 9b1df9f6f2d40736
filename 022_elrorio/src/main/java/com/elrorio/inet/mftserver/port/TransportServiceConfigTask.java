package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends a converted transport service descriptor of a domain to the management client.
 */
class TransportServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final TransportServiceDescriptor descriptor;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param descriptor        transport service descriptor
     */
    TransportServiceConfigTask(FailoverManager failoverManager, String domainName, TransportServiceDescriptor descriptor)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateTransportServiceConfiguration(domainName, failoverManager.convertTransportDescriptor(descriptor));
    }
}
