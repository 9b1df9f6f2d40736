/*
 * Holds a domain name and a name and, when executed, asks the management client to remove the
 * reverse proxy with that name from the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DomainNameRemoveAction extends DeferredManagementCall {

    final String domainName;
    final String name;

    DomainNameRemoveAction(ManagementLogService service, String domainName, String name) {
        super(service);
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // This is the removal counterpart to RemoteResourceAddAction, which creates reverse
        // proxies through createReverseProxy.
        client.removeReverseProxy(domainName, name);
    }
}
