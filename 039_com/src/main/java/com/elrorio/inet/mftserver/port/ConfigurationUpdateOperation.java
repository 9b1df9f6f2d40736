package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ConfigurationUpdateOperation extends ConfigurationTask {

    final PortManager portManager;
    final String domainName;
    final DirectoryMonitorServiceConfiguration configuration;

    ConfigurationUpdateOperation(PortManager portManager, String domainName,
                                 DirectoryMonitorServiceConfiguration configuration) {
        super(portManager);
        this.portManager = portManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception {
        portManager.updateConfiguration(managementClient, domainName, configuration);
    }
}
