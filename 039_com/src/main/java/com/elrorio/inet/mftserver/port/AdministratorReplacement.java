package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ProtocolErrorException;

class AdministratorReplacement extends ManagementTask {
    final Administrator administrator;
    final ManagementPort managementPort;

    AdministratorReplacement(ManagementPort managementPort, Administrator administrator) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.administrator = administrator;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        try {
            ManagementPort.access$7600(this.managementPort, client, this.administrator);
        } catch (ProtocolErrorException e) {
            // On a protocol error, adds the administrator instead.
            client.addAdministrator(this.administrator);
        }

    }
}
