/*
 * Holds a domain name and a directory monitor and, when executed, routes the monitor through the
 * owning log service's syncMonitor instead of calling the client directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DirectoryMonitorUpdateAction extends DeferredManagementCall {

    final ManagementLogService owner;
    final String domainName;
    final DirectoryMonitor monitor;

    /**
     * The owner, domain name and monitor are all stored as given; nothing here checks them for
     * null.
     */
    DirectoryMonitorUpdateAction(ManagementLogService owner, String domainName, DirectoryMonitor monitor) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.monitor = monitor;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncMonitor(client, domainName, monitor);
    }
}
