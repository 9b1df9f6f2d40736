/*
 * Holds a host public key and, when executed, passes it to the management client's
 * addClientPublicKey; no domain is involved.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;

@SuppressWarnings("WeakerAccess")
class HostPublicKeyAction extends DeferredManagementCall {

    final HostPublicKey key;

    HostPublicKeyAction(ManagementLogService service, HostPublicKey key) {
        super(service);
        this.key = key;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // The key object itself is sent, as stored at construction.
        client.addClientPublicKey(key);
    }
}
