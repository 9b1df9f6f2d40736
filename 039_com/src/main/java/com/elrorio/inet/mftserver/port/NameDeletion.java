package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameDeletion extends ManagementTask {
    final String name;
    final ManagementPort managementPort;

    NameDeletion(ManagementPort managementPort, String name) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.deleteName(this.name);
    }
}
