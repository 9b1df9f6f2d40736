package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SearchingServiceTask extends PortOperation {

    final SearchingServiceConfiguration configuration;
    final FailoverService failoverService;

    SearchingServiceTask(FailoverService failoverService, SearchingServiceConfiguration configuration) {
        super(failoverService);
        this.failoverService = failoverService;
        this.configuration = configuration;
    }

    @Override
    protected void configure(ManagementClient client) throws Exception {
        failoverService.pushSearching(client, configuration);
    }
}
