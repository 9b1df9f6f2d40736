package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.ServerKey;

class ServerKeyRemove extends ManagementTask {
    final ServerKey key;
    final ManagementPort managementPort;

    ServerKeyRemove(ManagementPort managementPort, ServerKey key) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.key = key;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.removeServerKey(this.key);
    }
}
