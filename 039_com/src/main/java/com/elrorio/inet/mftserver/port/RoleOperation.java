package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementEntityNotFoundException;

class RoleOperation extends ConfigurationTask {

    final PortManager portManager;
    final ManagementRole role;

    RoleOperation(PortManager portManager, ManagementRole role) {
        super(portManager);
        this.portManager = portManager;
        this.role = role;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception {
        try {
            portManager.updateRole(managementClient, role);
        } catch (ManagementEntityNotFoundException e) {
            managementClient.addRole(role);
        }
    }
}
