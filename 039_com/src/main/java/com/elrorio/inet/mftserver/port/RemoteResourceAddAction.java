/*
 * Holds a domain name and a remote resource descriptor and, when executed, asks the management
 * client to create a reverse proxy from that descriptor in the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class RemoteResourceAddAction extends DeferredManagementCall {

    final String domainName;
    final RemoteResourceDescriptor descriptor;

    RemoteResourceAddAction(ManagementLogService service, String domainName, RemoteResourceDescriptor descriptor) {
        super(service);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // The descriptor is passed on as is, and none of its fields are checked here.
        client.createReverseProxy(domainName, descriptor);
    }
}
