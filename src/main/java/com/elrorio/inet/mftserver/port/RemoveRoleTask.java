/*
 * Keeps a role name and, when perform runs, removes that role through the ManagementClient's
 * removeRole, letting any exception from the client propagate.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class RemoveRoleTask extends ManagementTask {

    final String roleName;
    final FailoverConfigurationService service;

    RemoveRoleTask(FailoverConfigurationService service, String roleName) {
        super(service);
        this.service = service;
        this.roleName = roleName;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        managementClient.removeRole(roleName);
    }
}
