/*
 * Holds a host certificate and, when executed, passes it to the management client's
 * addClientCertificate; no domain is involved.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;

@SuppressWarnings("WeakerAccess")
class HostCertificateAction extends DeferredManagementCall {

    final HostCertificate certificate;

    HostCertificateAction(ManagementLogService service, HostCertificate certificate) {
        super(service);
        this.certificate = certificate;
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        // Any failure from the client propagates out of execute.
        client.addClientCertificate(certificate);
    }
}
