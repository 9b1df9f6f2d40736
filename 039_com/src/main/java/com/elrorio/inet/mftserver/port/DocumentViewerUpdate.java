package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DocumentViewerUpdate extends ManagementTask {
    final DocumentViewerConfiguration configuration;
    final ManagementPort managementPort;

    DocumentViewerUpdate(ManagementPort managementPort, DocumentViewerConfiguration configuration) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        ManagementPort.access$8600(this.managementPort, client, this.configuration);
    }
}
