package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class LogConfigurationUpdate extends ManagementTask {
    final String domainName;
    final LogConfiguration configuration;
    final ManagementPort managementPort;

    LogConfigurationUpdate(ManagementPort managementPort, String domainName, LogConfiguration configuration) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        ManagementPort.access$10800(this.managementPort, client, this.domainName, this.configuration);
    }
}
