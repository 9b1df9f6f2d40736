/*
 * Removes a contact from a domain: perform calls removeContact on the supplied client with the
 * stored domain name and id string.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainIdOperationTask
extends ManagementTask {

    final String domainName;
    final String id;
    final ManagementPort port;


    DomainIdOperationTask(ManagementPort managementPort, String domainName, String id) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.id = id;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The id is passed as a single string, not wrapped in an array, and any error from
        // removeContact propagates.
        managementClient.removeContact(domainName, id);
    }
}
