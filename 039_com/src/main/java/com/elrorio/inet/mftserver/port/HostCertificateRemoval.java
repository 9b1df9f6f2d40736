package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;

class HostCertificateRemoval extends ManagementTask {
    final HostCertificate certificate;
    final ManagementPort managementPort;

    HostCertificateRemoval(ManagementPort managementPort, HostCertificate certificate) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.certificate = certificate;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.removeHostCertificate(this.certificate);
    }
}
