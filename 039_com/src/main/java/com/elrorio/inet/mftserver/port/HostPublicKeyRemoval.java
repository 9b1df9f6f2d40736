package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;

class HostPublicKeyRemoval extends ManagementTask {
    final HostPublicKey key;
    final ManagementPort managementPort;

    HostPublicKeyRemoval(ManagementPort managementPort, HostPublicKey key) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.key = key;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.removeHostPublicKey(this.key);
    }
}
