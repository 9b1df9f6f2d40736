/*
 * Holds a server key and, when executed, passes the whole key to the management client's
 * updateServerKey.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.ServerKey;

@SuppressWarnings("WeakerAccess")
class ServerKeyRemoveAction extends DeferredManagementCall {

    final ServerKey key;

    ServerKeyRemoveAction(ManagementLogService service, ServerKey key) {
        super(service);
        this.key = key;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // The key object is sent as stored, not a name for it.
        client.updateServerKey(key);
    }
}
