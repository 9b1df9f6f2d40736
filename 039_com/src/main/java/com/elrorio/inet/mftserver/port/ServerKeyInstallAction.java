/*
 * Holds a server key and, when executed, passes it to the management client's addServerKey.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.ServerKey;

class ServerKeyInstallAction extends DeferredManagementCall {

    final ServerKey key;

    ServerKeyInstallAction(ManagementLogService service, ServerKey key) {
        super(service);
        this.key = key;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Any failure from addServerKey propagates out of execute.
        client.addServerKey(key);
    }
}
