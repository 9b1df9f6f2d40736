/*
 * Holds a host certificate and, when executed, passes it to the management client's
 * updateClientCertificate; no domain is involved.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;

@SuppressWarnings("WeakerAccess")
class HostCertificateRemoveAction extends DeferredManagementCall {

    final HostCertificate certificate;

    HostCertificateRemoveAction(ManagementLogService service, HostCertificate certificate) {
        super(service);
        this.certificate = certificate;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // The whole certificate object is sent, not an identifier for it.
        client.updateClientCertificate(certificate);
    }
}
