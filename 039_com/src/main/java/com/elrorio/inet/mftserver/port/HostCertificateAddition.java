package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;

class HostCertificateAddition extends ManagementTask {
    final HostCertificate certificate;
    final ManagementPort managementPort;

    HostCertificateAddition(ManagementPort managementPort, HostCertificate certificate) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.certificate = certificate;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.addHostCertificate(this.certificate);
    }
}
