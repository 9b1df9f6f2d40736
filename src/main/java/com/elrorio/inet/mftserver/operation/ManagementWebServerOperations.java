package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.service.Service;

/**
 * Interface provides operations on management web server service level
 */
public interface ManagementWebServerOperations extends Service<MftServer> {
    ManagementWebServerConfiguration getManagementWebServerConfiguration();

    void setManagementWebServerConfiguration(ManagementWebServerConfiguration webServerConfiguration);
}
