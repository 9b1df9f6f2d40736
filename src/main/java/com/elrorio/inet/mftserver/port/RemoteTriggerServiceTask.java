package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class RemoteTriggerServiceTask extends ManagementTask {

    final String domainName;
    final RemoteTriggerServiceConfiguration configuration;
    final FailoverConfigurationService service;

    RemoteTriggerServiceTask(FailoverConfigurationService service, String domainName, RemoteTriggerServiceConfiguration configuration) {
        super(service, null);
        this.service = service;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        service.synchronizeRemoteTriggerService(managementClient, domainName, configuration);
    }
}
