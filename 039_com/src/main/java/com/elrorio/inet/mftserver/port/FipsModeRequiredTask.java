/*
 * Sets the FIPS-mode-required flag for a named target through the ManagementClient when perform
 * runs, using the name and boolean fixed at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class FipsModeRequiredTask
extends ManagementTask {

    final String name;
    final boolean fipsModeRequired;
    final ManagementPort port;


    FipsModeRequiredTask(ManagementPort managementPort, String name, boolean fipsModeRequired) {
        super(managementPort, null);
        this.port = managementPort;
        this.name = name;
        this.fipsModeRequired = fipsModeRequired;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The boolean is passed as stored, whether true or false, and exceptions from the client
        // propagate.
        managementClient.setFipsModeRequired(name, fipsModeRequired);
    }
}
