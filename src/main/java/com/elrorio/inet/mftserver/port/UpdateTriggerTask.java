package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UpdateTriggerTask extends ManagementTask {

    final String domainName;
    final Trigger trigger;
    final FailoverConfigurationService service;

    UpdateTriggerTask(FailoverConfigurationService service, String domainName, Trigger trigger) {
        super(service, null);
        this.service = service;
        this.domainName = domainName;
        this.trigger = trigger;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        service.synchronizeTrigger(managementClient, domainName, trigger);
    }
}
