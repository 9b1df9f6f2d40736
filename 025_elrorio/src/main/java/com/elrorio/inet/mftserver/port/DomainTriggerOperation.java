package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainTriggerOperation extends PortOperation {

    final String domainName;
    final Trigger trigger;
    final ManagementPort managementPort;

    DomainTriggerOperation(ManagementPort managementPort, String domainName, Trigger trigger) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.domainName = domainName;
        this.trigger = trigger;
    }

    @Override
    protected void runOn(ManagementClient client) throws Exception {
        managementPort.triggerAction(client, domainName, trigger);
    }
}
