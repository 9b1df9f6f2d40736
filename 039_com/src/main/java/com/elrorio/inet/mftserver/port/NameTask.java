/*
 * Creates a domain from a bare name: perform calls createDomain on the client with the string
 * stored at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameTask
extends ManagementTask {

    final String name;
    final ManagementPort port;


    NameTask(ManagementPort managementPort, String name) {
        super(managementPort, null);
        this.port = managementPort;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Only the name is passed, and errors from createDomain propagate out of perform.
        managementClient.createDomain(name);
    }
}
