/*
 * Removes one item by id from a domain by calling removeByIds with the stored domain name and the
 * id.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainIdTask
extends ManagementTask {

    final String domainName;
    final String id;
    final ManagementPort port;


    DomainIdTask(ManagementPort managementPort, String domainName, String id) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.id = id;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Wraps the single id in a one-element array because removeByIds takes an array; a null id
        // becomes an array that holds null.
        managementClient.removeByIds(domainName, new String[]{id});
    }
}
