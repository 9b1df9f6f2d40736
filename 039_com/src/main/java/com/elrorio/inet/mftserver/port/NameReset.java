package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameReset extends ManagementTask {
    final String name;
    final ManagementPort managementPort;

    NameReset(ManagementPort managementPort, String name) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.resetName(this.name);
    }
}
