package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface ManagerConfigurationHolder extends Service {

    ManagerConfiguration getConfiguration() throws ServiceException;

    void setConfiguration(ManagerConfiguration managerConfiguration) throws ServiceException;
}
