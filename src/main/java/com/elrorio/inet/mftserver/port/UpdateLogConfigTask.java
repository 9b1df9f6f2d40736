package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UpdateLogConfigTask extends ManagementTask {

    final String domainName;
    final LogConfiguration configuration;
    final FailoverConfigurationService service;

    UpdateLogConfigTask(FailoverConfigurationService service, String domainName, LogConfiguration configuration) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        service.updateLogConfig(client, domainName, configuration);
    }
}
