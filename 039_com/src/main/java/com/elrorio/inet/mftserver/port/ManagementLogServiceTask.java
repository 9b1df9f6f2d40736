package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;

class ManagementLogServiceTask extends ManagementTask {

    final ManagementLogServiceConfiguration configuration;
    final ProtocolPolicy protocolPolicy;

    ManagementLogServiceTask(ProtocolPolicy protocolPolicy,
                             ManagementLogServiceConfiguration configuration) {
        super(protocolPolicy, null);
        this.protocolPolicy = protocolPolicy;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        protocolPolicy.setLogLevel(client, configuration);
    }
}
