package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;

class PgpPublicKeyRegistration extends ManagementTask {
    final PgpPublicKey key;
    final ManagementPort managementPort;

    PgpPublicKeyRegistration(ManagementPort managementPort, PgpPublicKey key) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.key = key;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.registerPgpPublicKey(this.key);
    }
}
