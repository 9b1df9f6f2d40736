/*
 * Deletes a domain by name: perform calls removeDomain on the supplied client with the single
 * stored string.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class NameRemovalTask
extends ManagementTask {

    final String name;
    final ManagementPort port;


    NameRemovalTask(ManagementPort managementPort, String name) {
        super(managementPort, null);
        this.port = managementPort;
        this.name = name;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Only the name is sent, and any failure propagates.
        managementClient.removeDomain(name);
    }
}
