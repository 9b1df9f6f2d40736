package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;

class PgpSecretKeyRegistration extends ManagementTask {
    final PgpSecretKey key;
    final ManagementPort managementPort;

    PgpSecretKeyRegistration(ManagementPort managementPort, PgpSecretKey key) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.key = key;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.registerPgpSecretKey(this.key);
    }
}
