/*
 * Sets a domain's description through the ManagementClient when perform runs, using the two
 * strings captured at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainDescriptionTask
extends ManagementTask {

    final String name;
    final String description;
    final ManagementPort port;


    DomainDescriptionTask(ManagementPort managementPort, String name, String description) {
        super(managementPort, null);
        this.port = managementPort;
        this.name = name;
        this.description = description;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The name is the first argument and the description is the second, so swapping the
        // constructor arguments would swap them here too.
        managementClient.setDomainDescription(name, description);
    }
}
