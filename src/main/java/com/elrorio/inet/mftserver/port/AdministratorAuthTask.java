package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

class AdministratorAuthTask extends ManagementTask {

    final AdministratorAuthenticationServiceConfiguration configuration;
    final FailoverConfigurationService service;

    AdministratorAuthTask(FailoverConfigurationService service, AdministratorAuthenticationServiceConfiguration configuration) {
        super(service, null);
        this.service = service;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        service.synchronizeAdministratorAuthentication(managementClient, configuration);
    }
}
