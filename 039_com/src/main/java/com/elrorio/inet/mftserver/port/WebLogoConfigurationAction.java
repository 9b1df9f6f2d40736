/*
 * Holds a web logo configuration and, when executed, hands it with the client to the owning log
 * service's syncWebLogo; no domain name is involved.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;

@SuppressWarnings("WeakerAccess")
class WebLogoConfigurationAction extends DeferredManagementCall {

    /**
     * This field is kept alongside the base class's reference because execute needs syncWebLogo.
     */
    final ManagementLogService owner;
    final WebLogoConfiguration configuration;

    WebLogoConfigurationAction(ManagementLogService owner, WebLogoConfiguration configuration) {
        super(owner);
        this.owner = owner;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncWebLogo(client, configuration);
    }
}
