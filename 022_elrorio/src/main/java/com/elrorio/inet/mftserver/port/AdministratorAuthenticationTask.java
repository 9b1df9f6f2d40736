package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

class AdministratorAuthenticationTask extends ManagerConnectionTask {

    final FailoverManager manager;
    final AdministratorAuthenticationServiceConfiguration configuration;

    AdministratorAuthenticationTask(FailoverManager manager,
                                    AdministratorAuthenticationServiceConfiguration configuration) {
        super(manager);
        this.manager = manager;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        manager.applyAdministratorAuthentication(client, configuration);
    }
}
