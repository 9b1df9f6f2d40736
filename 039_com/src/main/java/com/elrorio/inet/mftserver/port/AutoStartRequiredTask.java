/*
 * Sets the auto-start-required flag for a named target through the ManagementClient when perform
 * runs, using the name and boolean fixed at construction.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AutoStartRequiredTask
extends ManagementTask {

    final String name;
    final boolean autoStartRequired;
    final ManagementPort port;


    AutoStartRequiredTask(ManagementPort managementPort, String name, boolean autoStartRequired) {
        super(managementPort, null);
        this.port = managementPort;
        this.name = name;
        // This is a primitive, so the flag cannot change after construction, and false is passed
        // through just as true is.
        this.autoStartRequired = autoStartRequired;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        managementClient.setAutoStartRequired(name, autoStartRequired);
    }
}
