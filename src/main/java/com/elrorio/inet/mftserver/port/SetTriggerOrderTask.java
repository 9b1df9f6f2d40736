package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SetTriggerOrderTask extends ManagementTask {

    final String domainName;
    final TriggerOrder order;
    final FailoverConfigurationService service;

    SetTriggerOrderTask(FailoverConfigurationService service, String domainName, TriggerOrder order) {
        super(service, null);
        this.service = service;
        this.domainName = domainName;
        this.order = order;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        service.synchronizeTriggerOrder(managementClient, domainName, order);
    }
}
