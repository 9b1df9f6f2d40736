/*
 * Keeps a PgpPublicKey and, when perform is called, hands it to the ManagementClient's
 * addPgpPublicKey; failures from the client propagate out of perform.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;

class AddPgpPublicKeyTask extends ManagementTask {

    final PgpPublicKey key;
    final FailoverConfigurationService service;

    AddPgpPublicKeyTask(FailoverConfigurationService service, PgpPublicKey key) {
        super(service);
        this.service = service;
        this.key = key;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // Sends the whole key, whereas RemovePgpPublicKeyTask identifies a key by its name only.
        managementClient.addPgpPublicKey(key);
    }
}
