package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class EmailConfigurationTask extends ManagementTask {

    final EmailServiceConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    EmailConfigurationTask(DomainConfigurator domainConfigurator, EmailServiceConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureEmail(client, configuration);
    }
}
