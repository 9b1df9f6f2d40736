package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Applies the document viewer configuration to the management client.
 */
class DocumentViewerConfigTask extends ManagerConnectionTask
{
    final DocumentViewerConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param configuration     configuration
     */
    DocumentViewerConfigTask(FailoverManager failoverManager, DocumentViewerConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        failoverManager.applyDocumentViewerConfig(managementClient, configuration);
    }
}
