package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Holds a management web server configuration until execute runs; the reference is stored as
 * given, not copied here.
 */
@SuppressWarnings("WeakerAccess")
class ManagementWebServerConfigurationAction extends DeferredManagementCall {

    final ManagementPort owner;
    final ManagementWebServerConfiguration configuration;

    ManagementWebServerConfigurationAction(ManagementPort owner, ManagementWebServerConfiguration configuration) {
        this.owner = owner;
        this.configuration = configuration;
    }

    /**
     * Goes through the owning port, which receives the client, rather than calling the client
     * directly.
     */
    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.updateManagementWebServerConfiguration(client, configuration);
    }
}
