package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameDeletionByName extends ManagementTask {
    final String name;
    final ManagementPort managementPort;

    NameDeletionByName(ManagementPort managementPort, String name) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.deleteByName(this.name);
    }
}
