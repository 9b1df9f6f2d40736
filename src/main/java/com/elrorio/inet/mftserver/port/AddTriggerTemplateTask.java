package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;

class AddTriggerTemplateTask extends ManagementTask {

    final String domainName;
    final TriggerTemplateData data;
    final FailoverConfigurationService service;

    AddTriggerTemplateTask(FailoverConfigurationService service, String domainName, TriggerTemplateData data) {
        super(service, null);
        this.service = service;
        this.domainName = domainName;
        this.data = data;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        managementClient.addTriggerTemplate(domainName, data);
    }
}
