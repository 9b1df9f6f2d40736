package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.service.Service;

public interface ManagementWebServerService extends Service<ServerRegistry> {

    ManagementWebServerConfiguration getManagementWebServerConfiguration();

    void setManagementWebServerConfiguration(ManagementWebServerConfiguration configuration);
}
