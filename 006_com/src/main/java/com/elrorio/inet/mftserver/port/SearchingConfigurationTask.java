package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SearchingConfigurationTask extends ManagementTask {

    final SearchingServiceConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    SearchingConfigurationTask(DomainConfigurator domainConfigurator, SearchingServiceConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureSearching(client, configuration);
    }
}
