package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface ManagementWebServerConfigHolder extends Service {

    ManagementWebServerConfiguration getConfiguration2() throws ServiceException;

    ManagementWebServerConfiguration setConfiguration(ManagementWebServerConfiguration managementWebServerConfiguration) throws ServiceException;
}
