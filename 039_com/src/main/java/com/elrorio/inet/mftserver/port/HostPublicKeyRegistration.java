package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;

class HostPublicKeyRegistration extends ManagementTask {
    final HostPublicKey key;
    final ManagementPort managementPort;

    HostPublicKeyRegistration(ManagementPort managementPort, HostPublicKey key) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.key = key;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.registerHostPublicKey(this.key);
    }
}
