/*
 * Holds a domain name and a DLP ICAP configuration and, when executed, sends it straight to the
 * management client's update call, whereas the other configuration actions here go through a sync
 * method of the owning service.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;

@SuppressWarnings("WeakerAccess")
class DlpIcapConfigurationAction extends DeferredManagementCall {

    final String domainName;
    final DlpIcapConfiguration configuration;

    /**
     * The service is handed only to the base constructor, since execute never needs it.
     */
    DlpIcapConfigurationAction(ManagementLogService service, String domainName, DlpIcapConfiguration configuration) {
        super(service);
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        client.updateDlpIcapConfiguration(domainName, configuration);
    }
}
