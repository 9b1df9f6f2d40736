/*
 * Holds a domain name and a name and, when executed, asks the management client to remove the
 * monitor with that name from the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class PropertyAction extends DeferredManagementCall {

    final String domainName;
    final String name;

    PropertyAction(ManagementLogService service, String domainName, String name) {
        super(service);
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Any failure from removeMonitor propagates out of execute.
        client.removeMonitor(domainName, name);
    }
}
