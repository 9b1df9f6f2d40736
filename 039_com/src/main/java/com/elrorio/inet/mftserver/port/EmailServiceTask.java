package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class EmailServiceTask extends ManagementTask {

    final EmailServiceConfiguration configuration;
    final ProtocolPolicy protocolPolicy;

    EmailServiceTask(ProtocolPolicy protocolPolicy,
                     EmailServiceConfiguration configuration) {
        super(protocolPolicy, null);
        this.protocolPolicy = protocolPolicy;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        protocolPolicy.setEmailServiceConfig(client, configuration);
    }
}
