/*
 * Holds a role name and, when executed, asks the management client to remove the role with that
 * name.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class RoleNameAction extends DeferredManagementCall {

    final String roleName;

    RoleNameAction(ManagementLogService service, String roleName) {
        super(service);
        this.roleName = roleName;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // The role is removed by name rather than by a role object.
        client.removeRole(roleName);
    }
}
