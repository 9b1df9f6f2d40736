/*
 * Carries a syslog service descriptor for one domain and applies it when perform runs, delegating
 * to a static ManagementPort method with the port, client, domain name and descriptor.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SyslogServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The descriptor reference is stored without copying, and null is not rejected here.
     */
    final SyslogServiceDescriptor configuration;
    final ManagementPort port;


    SyslogServiceTask(ManagementPort managementPort, String domainName, SyslogServiceDescriptor configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Exceptions raised by the delegated call propagate out of perform.
        ManagementPort.access$10700(port, managementClient, domainName, configuration);
    }
}
