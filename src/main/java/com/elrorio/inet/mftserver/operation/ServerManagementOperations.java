package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.service.Service;

/**
 * Interface represents server operations on server management service level
 */
public interface ServerManagementOperations extends Service<MftServer> {
    ServerManagementServiceConfiguration getServerManagementConfiguration();

    void setServerManagementConfiguration(ServerManagementServiceConfiguration serverManagementConfiguration);
}
