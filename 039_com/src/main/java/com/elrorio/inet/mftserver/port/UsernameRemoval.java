package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UsernameRemoval extends ManagementTask {
    final String username;
    final ManagementPort managementPort;

    UsernameRemoval(ManagementPort managementPort, String username) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.username = username;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.removeUsername(this.username);
    }
}
