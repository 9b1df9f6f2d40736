package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;

class UpdateExtendedLogTask extends ManagementTask {

    final String domainName;
    final DomainExtendedLogConfiguration configuration;
    final FailoverConfigurationService service;

    UpdateExtendedLogTask(FailoverConfigurationService service,String domainName, DomainExtendedLogConfiguration configuration) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        service.updateExtendedLog(client, domainName, configuration);
    }
}
