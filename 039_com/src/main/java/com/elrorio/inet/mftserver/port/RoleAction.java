/*
 * Holds a management role and, when executed, first tries the owning log service's role sync and,
 * only if that throws InvalidStateException, adds the role through the client instead.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mftserver.adapter.management.InvalidStateException;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class RoleAction extends DeferredManagementCall {

    final ManagementLogService owner;
    final ManagementRole role;

    RoleAction(ManagementLogService owner, ManagementRole role) {
        super(owner);
        this.owner = owner;
        this.role = role;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Falls back to adding the role when the update is rejected.
        try {
            owner.syncRole(client, role);
        } catch (InvalidStateException e) {
            client.addRole(role);
        }
    }
}
