package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class WebConfigurationUpdate extends ManagementTask {
    final WebConfiguration configuration;
    final ManagementPort managementPort;

    WebConfigurationUpdate(ManagementPort managementPort, WebConfiguration configuration) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        ManagementPort.access$8700(this.managementPort, client, this.configuration);
    }
}
