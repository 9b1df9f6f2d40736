package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ManagementAccessServiceTask extends ManagementTask {

    final ManagementAccessServiceConfiguration configuration;
    final ProtocolPolicy protocolPolicy;

    ManagementAccessServiceTask(ProtocolPolicy protocolPolicy,
                                ManagementAccessServiceConfiguration configuration
    ) {
        super(protocolPolicy, null);
        this.protocolPolicy = protocolPolicy;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        protocolPolicy.setManagementAccessServiceConfig(client, configuration);
    }
}
