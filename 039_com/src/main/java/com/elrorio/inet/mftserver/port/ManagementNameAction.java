/*
 * Holds a name and, when executed, asks the management client to remove the server key with that
 * name.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

@SuppressWarnings("WeakerAccess")
class ManagementNameAction extends DeferredManagementCall {

    final String name;

    ManagementNameAction(ManagementLogService service, String name) {
        super(service);
        this.name = name;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // No domain name is involved in this removal.
        client.removeServerKey(name);
    }
}
