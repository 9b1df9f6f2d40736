/*
 * Removes a drop zone from a domain: perform calls removeDropZone on the client with the stored
 * domain name and drop-zone name.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainNameRenameTask
extends ManagementTask {

    final String domainName;
    final String name;
    final ManagementPort port;


    DomainNameRenameTask(ManagementPort managementPort, String domainName, String name) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Nothing is renamed here; the client call is a removal, and its exceptions propagate.
        managementClient.removeDropZone(domainName, name);
    }
}
