/*
 * Stores a domain name and a DirectoryMonitorServiceConfiguration and, when perform runs,
 * delegates to the service's setDirectoryMonitorConfiguration with the ManagementClient, the
 * domain and the configuration in that order.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ConfigureDirectoryMonitorServiceTask extends ManagementTask {

    /**
     * Identifies the domain whose directory monitor service configuration is set.
     */
    final String domainName;
    final DirectoryMonitorServiceConfiguration configuration;
    final FailoverConfigurationService service;

    ConfigureDirectoryMonitorServiceTask(FailoverConfigurationService service, String domainName, DirectoryMonitorServiceConfiguration configuration) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // Any exception from the service reaches the caller of perform, since nothing here catches
        // it.
        service.setDirectoryMonitorConfiguration(managementClient, domainName, configuration);
    }
}
