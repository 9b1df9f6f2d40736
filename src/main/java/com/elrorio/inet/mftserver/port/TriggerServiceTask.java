package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TriggerServiceTask extends ManagementTask {

    final String domainName;
    final TriggerServiceConfiguration configuration;
    final FailoverConfigurationService service;

    TriggerServiceTask(FailoverConfigurationService service, String domainName, TriggerServiceConfiguration configuration) {
        super(service, null);
        this.service = service;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        service.synchronizeTriggerService(managementClient, domainName, configuration);
    }
}
