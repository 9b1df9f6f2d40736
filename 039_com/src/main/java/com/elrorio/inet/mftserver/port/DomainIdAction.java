/*
 * Holds a domain name and an id and, when executed, asks the management client to remove the
 * contact with that id from the domain.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class DomainIdAction extends DeferredManagementCall {

    final String domainName;
    /**
     * Contacts are removed by this id, not by a name.
     */
    final String id;

    DomainIdAction(ManagementLogService service, String domainName, String id) {
        super(service);
        this.domainName = domainName;
        this.id = id;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        client.removeContact(domainName, id);
    }
}
