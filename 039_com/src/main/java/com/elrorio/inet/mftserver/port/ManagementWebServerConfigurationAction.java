/*
 * Holds a management web server configuration and, when executed, hands it with the client to the
 * owning log service's syncManagementWeb; no domain name is involved.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class ManagementWebServerConfigurationAction extends DeferredManagementCall {

    /**
     * The same object is given to super and kept here because execute needs syncManagementWeb.
     */
    final ManagementLogService owner;
    final ManagementWebServerConfiguration configuration;

    ManagementWebServerConfigurationAction(ManagementLogService owner, ManagementWebServerConfiguration configuration) {
        super(owner);
        this.owner = owner;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncManagementWeb(client, configuration);
    }
}
