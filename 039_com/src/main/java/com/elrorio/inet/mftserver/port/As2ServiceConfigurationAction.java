/*
 * Holds an AS2 service configuration and, when executed, hands it with the client to the owning
 * log service's syncAs2; no domain name is involved.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class As2ServiceConfigurationAction extends DeferredManagementCall {

    final ManagementLogService owner;
    final AS2ServiceConfiguration configuration;

    As2ServiceConfigurationAction(ManagementLogService owner, AS2ServiceConfiguration configuration) {
        super(owner);
        this.owner = owner;
        this.configuration = configuration;
    }

    /**
     * Any exception thrown by the sync call propagates out of execute unhandled.
     */
    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncAs2(client, configuration);
    }
}
