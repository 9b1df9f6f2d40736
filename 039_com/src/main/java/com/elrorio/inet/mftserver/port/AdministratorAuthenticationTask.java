/*
 * Sends administrator authentication settings to a remote manager once the inherited execute step
 * has connected and logged in, handing the actual work to the port together with the open client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

class AdministratorAuthenticationTask extends ManagementTask {


    final AdministratorAuthenticationServiceConfiguration configuration;


    AdministratorAuthenticationTask(ManagementPort port, AdministratorAuthenticationServiceConfiguration configuration) {
        super(port);
        this.configuration = configuration;
    }


    @Override
    protected void perform(ManagementClient client) throws Exception {
        port.setAdministratorAuthentication(client, configuration);
    }
}
