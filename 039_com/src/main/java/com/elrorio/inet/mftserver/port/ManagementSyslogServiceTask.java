package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;

class ManagementSyslogServiceTask extends ManagementTask {

    final ManagementSyslogServiceConfiguration configuration;
    final ProtocolPolicy protocolPolicy;

    ManagementSyslogServiceTask(ProtocolPolicy protocolPolicy,
                                ManagementSyslogServiceConfiguration configuration
    ) {
        super(protocolPolicy, null);
        this.protocolPolicy = protocolPolicy;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        protocolPolicy.setSyslogLevel(client, configuration);
    }
}
