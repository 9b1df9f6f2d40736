/*
 * Holds an authentication service descriptor for one domain and applies it when perform runs,
 * handing the port, the client, the domain name and the descriptor to a static ManagementPort
 * method.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AuthenticationServiceTask
extends ManagementTask {

    final String domainName;
    final AuthenticationServiceDescriptor configuration;
    final ManagementPort port;


    /**
     * The descriptor reference is stored without copying, and no argument is checked for null
     * here.
     */
    AuthenticationServiceTask(ManagementPort managementPort, String domainName, AuthenticationServiceDescriptor configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Exceptions from the delegated call propagate out of perform, because none are caught.
        ManagementPort.access$9900(port, managementClient, domainName, configuration);
    }
}
