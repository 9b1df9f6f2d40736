/*
 * Holds a domain name and a directory monitor service configuration and, when executed, hands them
 * with the client to the owning log service's directory-monitor-service sync.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DirectoryMonitorServiceConfigurationAction extends DeferredManagementCall {

    /**
     * The same object passed to super, kept here because execute needs its
     * syncDirectoryMonitorService method.
     */
    final ManagementLogService owner;
    final String domainName;
    final DirectoryMonitorServiceConfiguration configuration;

    DirectoryMonitorServiceConfigurationAction(ManagementLogService owner, String domainName, DirectoryMonitorServiceConfiguration configuration) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // The client goes first, followed by the domain and the configuration captured at
        // construction.
        owner.syncDirectoryMonitorService(client, domainName, configuration);
    }
}
