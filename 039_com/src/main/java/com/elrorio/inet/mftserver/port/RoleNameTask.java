/*
 * Removes a role by name: perform calls removeRole on the supplied client with the role name
 * captured at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class RoleNameTask
extends ManagementTask {

    final String roleName;
    final ManagementPort port;


    RoleNameTask(ManagementPort managementPort, String roleName) {
        super(managementPort, null);
        this.port = managementPort;
        this.roleName = roleName;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // No domain name is involved, and exceptions from removeRole propagate.
        managementClient.removeRole(roleName);
    }
}
