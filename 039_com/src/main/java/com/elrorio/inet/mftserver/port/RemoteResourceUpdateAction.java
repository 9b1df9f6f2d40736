/*
 * Holds a domain name and a remote resource descriptor and, when executed, passes them with the
 * client to the owning log service's syncReverseProxy rather than to the client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class RemoteResourceUpdateAction extends DeferredManagementCall {

    /**
     * The same object is given to super and stored here so that execute can call syncReverseProxy.
     */
    final ManagementLogService owner;
    final String domainName;
    final RemoteResourceDescriptor descriptor;

    RemoteResourceUpdateAction(ManagementLogService owner, String domainName, RemoteResourceDescriptor descriptor) {
        super(owner);
        this.owner = owner;
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        owner.syncReverseProxy(client, domainName, descriptor);
    }
}
