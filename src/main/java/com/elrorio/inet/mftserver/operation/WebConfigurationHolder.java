package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface WebConfigurationHolder extends Service {

    WebConfiguration getConfiguration3() throws ServiceException;

    WebConfiguration setConfiguration(WebConfiguration webConfiguration) throws ServiceException;
}
