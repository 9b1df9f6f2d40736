package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SearchingServiceTask extends ManagementTask {

    final SearchingServiceConfiguration configuration;
    final ProtocolPolicy protocolPolicy;

    SearchingServiceTask(ProtocolPolicy protocolPolicy, SearchingServiceConfiguration configuration) {
        super(protocolPolicy, null);
        this.protocolPolicy = protocolPolicy;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        protocolPolicy.setSearchingServiceConfig(client, configuration);
    }
}
