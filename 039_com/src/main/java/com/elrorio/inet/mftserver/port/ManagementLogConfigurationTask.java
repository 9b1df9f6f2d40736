package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;

class ManagementLogConfigurationTask extends DeferredManagementCall {

    final ManagementLogServiceConfiguration configuration;
    final ManagementLogService service;

    ManagementLogConfigurationTask(ManagementLogService service, ManagementLogServiceConfiguration configuration) {
        super(service);
        this.service = service;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient management) throws Exception {
        service.syncManagementLog(management, configuration);
    }
}
