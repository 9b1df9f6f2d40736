package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface ServerManagementServiceConfigHolder extends Service {

    ServerManagementServiceConfiguration getServiceConfiguration() throws ServiceException;

    ServerManagementServiceConfiguration setConfiguration(ServerManagementServiceConfiguration serverManagementServiceConfigurationInstance) throws ServiceException;
}
