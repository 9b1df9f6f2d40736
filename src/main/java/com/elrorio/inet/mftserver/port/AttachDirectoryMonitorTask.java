/*
 * Holds a domain name and a DirectoryMonitor and, on perform, attaches the monitor by handing
 * both, together with the ManagementClient, to the service's attachDirectoryMonitor.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AttachDirectoryMonitorTask extends ManagementTask {

    final String domainName;
    final DirectoryMonitor monitor;
    final FailoverConfigurationService service;

    AttachDirectoryMonitorTask(FailoverConfigurationService service, String domainName, DirectoryMonitor monitor) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.monitor = monitor;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // Attaching goes through the service with the full monitor, while
        // DetachDirectoryMonitorTask calls the client directly with only the monitor's name.
        service.attachDirectoryMonitor(managementClient, domainName, monitor);
    }
}
