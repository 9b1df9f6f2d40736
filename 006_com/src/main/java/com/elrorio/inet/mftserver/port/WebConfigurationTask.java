package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class WebConfigurationTask extends ManagementTask {

    final WebConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    WebConfigurationTask(DomainConfigurator domainConfigurator, WebConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureWeb(client, configuration);
    }
}
