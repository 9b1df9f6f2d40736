package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class JmxServiceTask extends ManagementTask {

    final JmxServiceConfiguration configuration;
    final ProtocolPolicy protocolPolicy;

    JmxServiceTask(ProtocolPolicy protocolPolicy,
                   JmxServiceConfiguration configuration
    ) {
        super(protocolPolicy, null);
        this.protocolPolicy = protocolPolicy;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        protocolPolicy.setJmxServiceConfig(client, configuration);
    }
}
