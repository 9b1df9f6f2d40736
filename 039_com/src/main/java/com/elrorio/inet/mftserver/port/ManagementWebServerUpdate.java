package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ManagementWebServerUpdate extends ManagementTask {
    final ManagementWebServerConfiguration configuration;
    final ManagementPort managementPort;

    ManagementWebServerUpdate(ManagementPort managementPort, ManagementWebServerConfiguration configuration) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        ManagementPort.access$9000(this.managementPort, client, this.configuration);
    }
}
