package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AS2ConfigurationUpdate extends ManagementTask {
    final AS2ServiceConfiguration configuration;
    final ManagementPort managementPort;

    AS2ConfigurationUpdate(ManagementPort managementPort, AS2ServiceConfiguration configuration) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        ManagementPort.access$8800(this.managementPort, client, this.configuration);
    }
}
