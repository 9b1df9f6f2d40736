/*
 * Removes a DLP rule from a domain: perform calls removeDlpRule on the client with the stored
 * domain name and rule name.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainNameLookupTask
extends ManagementTask {

    final String domainName;
    final String name;
    final ManagementPort port;


    DomainNameLookupTask(ManagementPort managementPort, String domainName, String name) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Both strings are passed through unchanged, and exceptions from removeDlpRule propagate
        // out of perform.
        managementClient.removeDlpRule(domainName, name);
    }
}
