package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AccessConfigurationTask extends ManagementTask {

    final ManagementAccessServiceConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    AccessConfigurationTask(DomainConfigurator domainConfigurator, ManagementAccessServiceConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureAccess(client, configuration);
    }
}
