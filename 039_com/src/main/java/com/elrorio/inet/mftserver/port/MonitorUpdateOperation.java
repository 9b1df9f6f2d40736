package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class MonitorUpdateOperation extends ConfigurationTask {

    final PortManager portManager;
    final String domainName;
    final DirectoryMonitor monitor;

    MonitorUpdateOperation(PortManager portManager, String domainName, DirectoryMonitor monitor) {
        super(portManager);
        this.portManager = portManager;
        this.domainName = domainName;
        this.monitor = monitor;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception {
        portManager.updateLocalResource(managementClient, domainName, monitor);
    }
}
