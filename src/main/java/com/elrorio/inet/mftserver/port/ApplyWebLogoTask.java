/*
 * Keeps a WebLogoConfiguration and, when perform runs, passes it with the given ManagementClient
 * to the service's setWebLogoConfiguration, so the stored service field does the work here.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;

class ApplyWebLogoTask extends ManagementTask {

    final WebLogoConfiguration configuration;
    final FailoverConfigurationService service;

    ApplyWebLogoTask(FailoverConfigurationService service, WebLogoConfiguration configuration) {
        super(service);
        this.service = service;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // Exceptions thrown by the service propagate out of perform uncaught.
        service.setWebLogoConfiguration(managementClient, configuration);
    }
}
