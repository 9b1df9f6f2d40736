package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AdministratorAdd extends ManagementTask {
    final Administrator administrator;
    final ManagementPort managementPort;

    AdministratorAdd(ManagementPort managementPort, Administrator administrator) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.administrator = administrator;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        client.addAdministrator(this.administrator);
    }
}
