/*
 * Holds a domain name and a name and, when executed, asks the management client to remove the DLP
 * rule with that name from the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DomainNameAction extends DeferredManagementCall {

    final String domainName;
    final String name;

    DomainNameAction(ManagementLogService service, String domainName, String name) {
        super(service);
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // The name is forwarded unchanged, and no lookup or validation happens here.
        client.removeDlpRule(domainName, name);
    }
}
