package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;

class WebResourcesConfigurationTask extends ManagementTask {

    final WebResourcesConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    WebResourcesConfigurationTask(DomainConfigurator domainConfigurator, WebResourcesConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureWebResources(client, configuration);
    }
}
