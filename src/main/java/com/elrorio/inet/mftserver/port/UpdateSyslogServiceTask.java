package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UpdateSyslogServiceTask extends ManagementTask {

    final String domainName;
    final SyslogServiceDescriptor configuration;
    final FailoverConfigurationService service;

    UpdateSyslogServiceTask(FailoverConfigurationService service, String domainName, SyslogServiceDescriptor configuration) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        service.updateSyslogService(client, domainName, configuration);
    }
}
