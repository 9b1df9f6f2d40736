package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class JmxServiceTask extends PortOperation {

    final JmxServiceConfiguration configuration;
    final FailoverService failoverService;

    JmxServiceTask(FailoverService failoverService, JmxServiceConfiguration configuration) {
        super(failoverService);
        this.failoverService = failoverService;
        this.configuration = configuration;
    }

    @Override
    protected void configure(ManagementClient client) throws Exception {
        failoverService.pushJmx(client, configuration);
    }
}
