/*
 * Carries a username until perform runs, then passes it to the given ManagementClient's
 * clearUserSession. Any exception from that call propagates out of perform, and the service goes
 * to the ManagementTask constructor.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ClearUserSessionTask extends ManagementTask {

    final String username;
    final FailoverConfigurationService service;

    ClearUserSessionTask(FailoverConfigurationService service, String username) {
        super(service);
        this.service = service;
        this.username = username;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        managementClient.clearUserSession(username);
    }
}
