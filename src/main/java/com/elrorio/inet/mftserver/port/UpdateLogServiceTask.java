package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UpdateLogServiceTask extends ManagementTask {

    final String domainName;
    final LogServiceDescriptor configuration;
    final FailoverConfigurationService service;

    UpdateLogServiceTask(FailoverConfigurationService service, String domainName, LogServiceDescriptor configuration) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        service.updateLogService(client, domainName, configuration);
    }
}
