/*
 * Holds a domain name and a name and, when executed, asks the management client to remove the
 * group with that name from the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DomainAccountDeleteAction extends DeferredManagementCall {

    final String domainName;
    final String name;

    DomainAccountDeleteAction(ManagementLogService service, String domainName, String name) {
        super(service);
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Exceptions from removeGroup pass out of execute unhandled.
        client.removeGroup(domainName, name);
    }
}
