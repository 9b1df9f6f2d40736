/*
 * Holds a domain name and a directory monitor and, when executed, asks the management client to
 * create that monitor in the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DirectoryMonitorAddAction extends DeferredManagementCall {

    final String domainName;
    final DirectoryMonitor monitor;

    DirectoryMonitorAddAction(ManagementLogService service, String domainName, DirectoryMonitor monitor) {
        super(service);
        this.domainName = domainName;
        this.monitor = monitor;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Checked and unchecked exceptions from createDirectoryMonitor pass straight out of
        // execute.
        client.createDirectoryMonitor(domainName, monitor);
    }
}
