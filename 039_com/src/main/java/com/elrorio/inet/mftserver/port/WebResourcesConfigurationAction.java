/*
 * Holds a web resources configuration and, when executed, hands it with the client to the owning
 * log service's syncWebResources; no domain name is involved.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;

@SuppressWarnings("WeakerAccess")
class WebResourcesConfigurationAction extends DeferredManagementCall {

    /**
     * This field is kept alongside the base class's reference because execute needs
     * syncWebResources.
     */
    final ManagementLogService owner;
    final WebResourcesConfiguration configuration;

    WebResourcesConfigurationAction(ManagementLogService owner, WebResourcesConfiguration configuration) {
        super(owner);
        this.owner = owner;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncWebResources(client, configuration);
    }
}
