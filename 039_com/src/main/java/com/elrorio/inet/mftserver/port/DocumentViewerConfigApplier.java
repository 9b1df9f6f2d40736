package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DocumentViewerConfigApplier extends ConfigurationTask {
    final PortManager portManager;
    final DocumentViewerConfiguration configuration;

    DocumentViewerConfigApplier(PortManager aPortManager, DocumentViewerConfiguration aConfiguration) {
        super(aPortManager, null);
        portManager = aPortManager;
        configuration = aConfiguration;
    }

    @Override
    protected void apply(ManagementClient aManagementClient) throws Exception {
        portManager.applyDocumentViewerConfiguration(aManagementClient, configuration);
    }
}
