package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class JmxConfigurationTask extends ManagementTask {

    final JmxServiceConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    JmxConfigurationTask(DomainConfigurator domainConfigurator, JmxServiceConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureJmx(client, configuration);
    }
}
