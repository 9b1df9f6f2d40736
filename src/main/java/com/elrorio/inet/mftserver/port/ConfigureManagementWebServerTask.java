/*
 * Keeps a ManagementWebServerConfiguration and, when perform is called, passes it with the
 * ManagementClient to the service's setManagementWebServerConfiguration; unlike the domain tasks,
 * it takes no domain name.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ConfigureManagementWebServerTask extends ManagementTask {

    final ManagementWebServerConfiguration configuration;
    final FailoverConfigurationService service;

    ConfigureManagementWebServerTask(FailoverConfigurationService service, ManagementWebServerConfiguration configuration) {
        super(service);
        this.service = service;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // The service, not the client, is called here, and its exceptions propagate out of
        // perform.
        service.setManagementWebServerConfiguration(managementClient, configuration);
    }
}
