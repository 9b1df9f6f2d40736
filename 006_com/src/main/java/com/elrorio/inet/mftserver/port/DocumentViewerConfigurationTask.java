package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DocumentViewerConfigurationTask extends ManagementTask {

    final DocumentViewerConfiguration configuration;
    final DomainConfigurator domainConfigurator;

    DocumentViewerConfigurationTask(DomainConfigurator domainConfigurator, DocumentViewerConfiguration configuration) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = configuration;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureDocumentViewer(client, configuration);
    }
}
